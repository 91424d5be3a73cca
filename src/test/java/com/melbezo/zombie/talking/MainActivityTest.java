/*
 * Drives MainActivity under Robolectric with the microphone, media players and accelerometer
 * served by shadows, moving the main looper's clock in 100 ms ticks and checking the character's
 * drawable after each. setUp makes every microphone read return 800 samples at the level field, so
 * a test switches between loud and quiet input by assigning it. It also gives each raw sound a
 * fixed duration and collects every media player created, which playing() searches.
 */
package com.melbezo.zombie.talking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.SoundPool;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The screen's behaviour, each run from MainActivity's start as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Divided by SoundMeter's 2048, LOUD reads about 1.95 and QUIET about 0.24, either side of the
	 * 0.8 its comment gives for speech.
	 */
	private static final short LOUD = 4000;
	private static final short QUIET = 500;

	/** The level of the samples the microphone gives: 100 ms of them on each read. */
	private short level = QUIET;
	private AudioRecord microphone;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ImageView parrot;

	@Before
	public void setUp() {
		// 800 samples are 100 ms at SoundMeter's 8000 Hz, one tick's worth, whatever size is asked
		// for.
		ShadowAudioRecord.setSourceProvider(record -> {
			microphone = record;
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
					Arrays.fill(data, offset, offset + 800, level);
					return 800;
				}
			};
		});
		// The dance lasts 3000 ms and the other sounds 300 ms each.
		for (int sound : new int[] {R.raw.kick, R.raw.eat, R.raw.gun, R.raw.hammer, R.raw.dance}) {
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.melbezo.zombie.talking/" + sound),
					new ShadowMediaPlayer.MediaInfo(sound == R.raw.dance ? 3000 : 300, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Frames are drawn only when the clock reaches them, so each tick falls on its 100 ms.
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		parrot = activity.findViewById(R.id.parrot);
	}

	/** Moves the app's clock by this many 100 ms ticks; returns the drawable the character shows. */
	private int after(int ticks) {
		for (int i = 0; i < ticks; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// after(0) reads the current frame without moving the clock.
		return shadowOf(parrot.getBackground()).getCreatedFromResId();
	}

	private boolean playing(int sound) {
		for (ShadowMediaPlayer player : players) {
			if (player.getSourceResId() == sound && player.isReallyPlaying()) {
				return true;
			}
		}
		return false;
	}

	/** Loud input on the next tick shows listen only while the screen is listening. */
	private boolean listening() {
		level = LOUD;
		return after(1) == R.drawable.listen;
	}

	@Test
	public void startShowsFullScreenCharacterBannerAndTapTargets() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		for (int id : new int[] {R.id.parrot, R.id.stars, R.id.stat_img, R.id.stat_img1, R.id.stat_img3, R.id.stat_img4}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		AdView banner = (AdView) ((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0);
		assertEquals(activity.getString(R.string.adMobId), banner.getAdUnitId());
		assertEquals(R.drawable.talking1, after(0));
	}

	@Test
	public void talkBackRecordsSpeechReplaysItAndListensAgain() throws Exception {
		File wav = new File(Environment.getExternalStorageDirectory(), "snowman.wav");
		// The clip's length in ms comes from its size: 8000 two-byte samples a second is 16 bytes
		// per ms, so 3200 data bytes give 200 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(wav.getAbsolutePath()))
				? new ShadowMediaPlayer.MediaInfo((int) (wav.length() - 44) / 16, 0) : null);
		// One loud tick shows listen, which holds through three more; quiet input then brings
		// talking1 back within four ticks.
		level = LOUD;
		assertEquals(R.drawable.listen, after(1));
		assertEquals(R.drawable.listen, after(3));
		level = QUIET;
		assertEquals(R.drawable.talking1, after(4));

		ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Two reads of 800 two-byte samples make 3200 data bytes after the 44-byte header; the
		// RIFF size adds the 36 header bytes that follow its field.
		assertEquals(44 + 3200, file.capacity());
		assertEquals("RIFF", new String(file.array(), 0, 4));
		assertEquals(36 + 3200, file.getInt(4));
		assertEquals("data", new String(file.array(), 36, 4));
		assertEquals(3200, file.getInt(40));
		// Sample i sits at byte 44 + 2i, so samples 0–799 are the loud read and 800–1599 the quiet
		// one.
		assertEquals(LOUD, file.getShort(44 + 2 * 799));
		assertEquals(QUIET, file.getShort(44 + 2 * 800));
		assertEquals(QUIET, file.getShort(44 + 2 * 1599));
		// The player that measured the clip is released.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		assertEquals(R.drawable.talking2, after(2));
		assertEquals(R.drawable.talking3, after(2));
		assertEquals(R.drawable.talking4, after(2));
		ShadowSoundPool soundPool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
		// Reporting the clip as loaded runs the pool's load-complete callback; the first playback
		// of that path is then checked.
		soundPool.notifyPathLoaded(wav.getAbsolutePath(), true);
		ShadowSoundPool.Playback playback = soundPool.getPathPlaybacks(wav.getAbsolutePath()).get(0);
		// The replay runs at 0.7 of normal speed, and its left volume is the music stream's volume
		// as a fraction of its maximum.
		assertEquals(0.7f, playback.rate, 0);
		AudioManager audio = activity.getSystemService(AudioManager.class);
		assertEquals((float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), playback.leftVolume, 0);
		// 200 ms of samples make a countdown of 3 ticks; it ends on the fifth.
		assertEquals(R.drawable.talking1, after(5));
		assertEquals(R.drawable.talking1, after(2));
		assertTrue(listening());
	}

	@Test
	public void kickShowsHeartFramesWithItsSoundsThenListens() {
		activity.findViewById(R.id.stat_img).performClick();
		// Heart frames advance one per tick: heart9 at tick 9, heart15 at 15 and heart31 at 31,
		// with kick playing by tick 9 and eat by tick 15.
		assertEquals(R.drawable.heart1, after(1));
		assertEquals(R.drawable.heart9, after(8));
		assertTrue(playing(R.raw.kick));
		assertEquals(R.drawable.heart15, after(6));
		assertTrue(playing(R.raw.eat));
		assertEquals(R.drawable.heart31, after(16));
		// heart31 holds eight more ticks, and tick 40 returns to talking1.
		assertEquals(R.drawable.heart31, after(8));
		assertEquals(R.drawable.talking1, after(1));
		assertTrue(listening());
	}

	@Test
	public void danceShowsFramesUntilItsMusicEnds() {
		activity.findViewById(R.id.stat_img1).performClick();
		assertTrue(playing(R.raw.dance));
		// Dance frames change every three ticks, so dance9 shows at tick 27; by tick 31, past the
		// music's 3000 ms, talking1 is back and the music has stopped.
		assertEquals(R.drawable.dance1, after(3));
		assertEquals(R.drawable.dance2, after(3));
		assertEquals(R.drawable.dance9, after(21));
		assertEquals(R.drawable.talking1, after(4));
		assertFalse(playing(R.raw.dance));
		assertTrue(listening());
	}

	@Test
	public void gunShowsFramesWithItsSoundThenListens() {
		activity.findViewById(R.id.stat_img3).performClick();
		// gun14 shows at tick 14 and holds one extra tick, so gun15 comes at 16 and gun20 at 21;
		// gun20 holds sixteen ticks and talking1 returns at tick 38.
		assertEquals(R.drawable.gun1, after(1));
		assertEquals(R.drawable.gun9, after(8));
		assertTrue(playing(R.raw.gun));
		assertEquals(R.drawable.gun14, after(5));
		assertEquals(R.drawable.gun14, after(1));
		assertEquals(R.drawable.gun15, after(1));
		assertEquals(R.drawable.gun20, after(5));
		assertEquals(R.drawable.gun20, after(16));
		assertEquals(R.drawable.talking1, after(1));
		assertTrue(listening());
	}

	@Test
	public void hammerShowsCutFramesWithItsSoundThenListens() {
		activity.findViewById(R.id.stat_img4).performClick();
		// The hammer frames start at cut3, show cut5 on tick 2 with hammer playing, and reach
		// cut13 by tick 9, which holds until talking1 on tick 20.
		assertEquals(R.drawable.cut3, after(1));
		assertEquals(R.drawable.cut5, after(1));
		assertTrue(playing(R.raw.hammer));
		assertEquals(R.drawable.cut13, after(7));
		assertEquals(R.drawable.cut13, after(10));
		assertEquals(R.drawable.talking1, after(1));
		assertTrue(listening());
	}

	@Test
	public void tenQuietSecondsHideTheStars() {
		View stars = activity.findViewById(R.id.stars);
		// With only quiet input the stars stay visible for 99 ticks and are hidden on the 100th,
		// at 10 s.
		after(99);
		assertEquals(View.VISIBLE, stars.getVisibility());
		after(1);
		assertEquals(View.INVISIBLE, stars.getVisibility());
	}

	@Test
	public void pauseAndStopHaltEverythingAndResumeListensAgain() {
		assertTrue(AccelerometerManager.isListening());
		after(1);
		activity.findViewById(R.id.stat_img).performClick();
		assertEquals(R.drawable.heart1, after(1));
		controller.pause();
		// The clock moves while paused but heart1 stays, so the frame loop is halted.
		assertEquals(R.drawable.heart1, after(5));
		controller.stop();
		assertFalse(AccelerometerManager.isListening());
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, microphone.getRecordingState());
		assertFalse(listening());
		controller.restart().start().resume();
		assertTrue(AccelerometerManager.isListening());
		assertTrue(listening());
	}

	@Test
	public void backStopsTheMeterAndEveryLoop() {
		after(1);
		activity.findViewById(R.id.stat_img4).performClick();
		assertEquals(R.drawable.cut3, after(1));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, microphone.getRecordingState());
		// The back press halts the frames as well as the microphone, so cut3 stays for five ticks.
		assertEquals(R.drawable.cut3, after(5));
		controller.pause().stop().destroy();
		after(1);
		// A zero next-task time means the main looper has nothing left scheduled after destroy.
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
	}
}
