package com.melbezo.zombie.talking;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Microphone level meter that can also record to snowman.wav in external storage, the file that
 * MainActivity replays. It has no thread of its own: the samples are taken on each
 * getAmplitude() call, which MainActivity makes every 100 or 400 ms.
 */
public class SoundMeter {
	private static final int SAMPLE_RATE = 8000;
	/**
	 * A peak of 2048 (1/16 of 16-bit full scale) reads 1.0, so speech reads above MainActivity's
	 * 0.8 and a quiet room below.
	 */
	private static final double SCALE = 2048.0;

	/** One second of 16-bit mono samples. */
	private final short[] buffer = new short[SAMPLE_RATE];
	private AudioRecord audioRecord = null;
	private RandomAccessFile wav = null;
	private int dataBytes;

	/** Starts capturing from the microphone. Does nothing when already running. */
	public void start() {
		if (audioRecord != null) {
			return;
		}
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer.length * 2);
		audioRecord.startRecording();
	}

	/** Starts capturing, and from now on writes every sample taken to snowman.wav. */
	public void startRecording(Context context) {
		start();
		try {
			wav = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "snowman.wav"), "rw");
			wav.setLength(0);
			dataBytes = 0;
			wav.write(header());
		} catch (IOException e) {
			wav = null;
		}
	}

	/** Releases the microphone, and completes and closes snowman.wav when recording. */
	public void stop(Context context) {
		if (audioRecord == null) {
			return;
		}
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		if (wav != null) {
			try {
				wav.seek(0);
				wav.write(header());
				wav.close();
			} catch (IOException e) {
			}
			wav = null;
		}
	}

	/**
	 * Returns the largest sample magnitude captured since the previous call, divided by SCALE, or
	 * 0 when stopped or nothing came. While recording, those samples go to the file.
	 */
	public double getAmplitude() {
		if (audioRecord == null) {
			return 0;
		}
		int count = audioRecord.read(buffer, 0, buffer.length, AudioRecord.READ_NON_BLOCKING);
		int max = 0;
		for (int i = 0; i < count; i++) {
			max = Math.max(max, Math.abs(buffer[i]));
		}
		if (wav != null && count > 0) {
			ByteBuffer bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
			bytes.asShortBuffer().put(buffer, 0, count);
			try {
				wav.write(bytes.array());
				dataBytes += count * 2;
			} catch (IOException e) {
			}
		}
		return max / SCALE;
	}

	/** The 44-byte header of a 16-bit mono PCM WAV file holding dataBytes of samples. */
	private byte[] header() {
		ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes());
		h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		h.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
		h.put("data".getBytes()).putInt(dataBytes);
		return h.array();
	}
}
