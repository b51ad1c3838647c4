package com.iflytek.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads 16-bit mono PCM from the microphone through AudioRecord on its own thread and hands it to
 * the listener in chunks of intervalMs milliseconds.
 */
public class PcmRecorder implements Runnable {
	private final AudioRecord record;
	private final int chunkBytes;
	private PcmRecorderListener listener;
	private Thread thread;
	private volatile boolean recording;

	/**
	 * Throws when the microphone cannot be opened at this rate, so the caller can try another.
	 */
	public PcmRecorder(int sampleRate, int intervalMs) throws Exception {
		chunkBytes = sampleRate * 2 * intervalMs / 1000;
		int minBuf = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minBuf, chunkBytes * 2));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			throw new Exception("AudioRecord init failed, sample rate " + sampleRate);
		}
	}

	public void setListener(PcmRecorderListener listener) {
		this.listener = listener;
	}

	public synchronized void startRecording() {
		if (thread == null) {
			recording = true;
			thread = new Thread(this, "PcmRecorder");
			thread.start();
		}
	}

	@Override
	public void run() {
		boolean started;
		try {
			record.startRecording();
			started = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
		} catch (IllegalStateException e) {
			started = false;
		}
		if (!started) {
			// No error is reported when stop came first.
			if (recording && listener != null) {
				listener.onRecordError();
			}
			recording = false;
			return;
		}
		if (listener != null) {
			listener.onRecordStarted();
		}
		byte[] buffer = new byte[chunkBytes];
		while (recording) {
			int read = record.read(buffer, 0, buffer.length);
			if (!recording) {
				break;
			}
			if (read < 0) {
				recording = false;
				if (listener != null) {
					listener.onRecordError();
				}
				break;
			}
			if (read > 0 && listener != null) {
				byte[] data = new byte[read];
				System.arraycopy(buffer, 0, data, 0, read);
				listener.onRecordData(data);
			}
		}
	}

	/**
	 * Stops reading and frees the microphone; the recorder cannot be started again.
	 */
	public void stop() {
		release();
	}

	public synchronized void release() {
		recording = false;
		try {
			if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				record.stop();
			}
		} catch (IllegalStateException e) {
		}
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(1000);
			} catch (InterruptedException e) {
			}
		}
		record.release();
	}
}
