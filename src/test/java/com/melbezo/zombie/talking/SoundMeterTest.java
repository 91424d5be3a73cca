/*
 * Drives SoundMeter directly; the shadow source copies whatever the samples field holds into each
 * read, so each assignment fixes what the next getAmplitude call sees.
 */
package com.melbezo.zombie.talking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** SoundMeter's rules that the talk-back in MainActivityTest doesn't reach. */
@RunWith(RobolectricTestRunner.class)
public class SoundMeterTest {
	private final SoundMeter meter = new SoundMeter();
	private short[] samples = {};

	@Test
	public void levelIsThePeakMagnitudeOver2048AndZeroWhenNothingCame() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				System.arraycopy(samples, 0, data, offset, samples.length);
				return samples.length;
			}
		});
		// With no recorder yet, stop returns at once and the meter reads 0.
		meter.stop(RuntimeEnvironment.getApplication());
		assertEquals(0, meter.getAmplitude(), 0);
		meter.start();
		samples = new short[] {100, -3072, 1024};
		// The largest magnitude is 3072, from −3072, and 3072 / 2048 = 1.5.
		assertEquals(1.5, meter.getAmplitude(), 0);
		samples = new short[] {};
		// An empty read gives a count of 0, so the peak stays 0.
		assertEquals(0, meter.getAmplitude(), 0);
	}
}
