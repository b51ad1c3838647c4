// Part of the stand-in for the speech SDK's voice activity detection (com.iflytek.vad); not the real
// SDK: it finds speech in 16-bit PCM by the energy of 10 ms frames, for Vad2 and VadChecker.
package com.iflytek.vad;

import java.io.ByteArrayOutputStream;

/**
 * Audio is 16-bit little-endian mono at 16 kHz, the rate the app opens the microphone at, cut into
 * 10 ms frames. A frame is voiced when its RMS reaches VOICED_RMS. Speech starts with START_FRAMES
 * voiced frames in a row and ends after tailMs of unvoiced frames; no speech within
 * HEAD_TIMEOUT_MS of audio ends the check too.
 */
final class EnergyVad {
	static final int FRAME_BYTES = 16000 / 100 * 2;
	static final int VOICED_RMS = 600;
	static final int START_FRAMES = 3;
	static final int HEAD_TIMEOUT_MS = 5000;
	static final int DEFAULT_TAIL_MS = 1000;
	/** Audio kept from before the start of speech and handed on with it: 200 ms. */
	static final int LEAD_BYTES = 20 * FRAME_BYTES;

	/** States after a frame. */
	static final int WAITING = 0;
	static final int SPEECH = 1;
	static final int END = 2;
	static final int NO_SPEECH = 3;

	int state = WAITING;
	int tailMs = DEFAULT_TAIL_MS;
	private int frames;
	private int voicedRun;
	private int unvoicedRun;
	private final byte[] partial = new byte[FRAME_BYTES];
	private int partialLength;
	private final byte[] lead = new byte[LEAD_BYTES];
	private int leadLength;

	void reset() {
		state = WAITING;
		frames = 0;
		voicedRun = 0;
		unvoicedRun = 0;
		partialLength = 0;
		leadLength = 0;
	}

	/**
	 * Feeds audio frame by frame; the audio from shortly before the start of speech to its end
	 * point is written to out (when not null). Returns the state after the last whole frame.
	 */
	int feed(byte[] data, int length, ByteArrayOutputStream out) {
		int pos = 0;
		if (partialLength > 0) {
			pos = Math.min(FRAME_BYTES - partialLength, length);
			System.arraycopy(data, 0, partial, partialLength, pos);
			partialLength += pos;
			if (partialLength < FRAME_BYTES) {
				return state;
			}
			frame(partial, 0, out);
			partialLength = 0;
		}
		for (; pos + FRAME_BYTES <= length; pos += FRAME_BYTES) {
			frame(data, pos, out);
		}
		partialLength = length - pos;
		System.arraycopy(data, pos, partial, 0, partialLength);
		return state;
	}

	/** The last part-frame of the input, handed on when speech was going on. */
	void flush(ByteArrayOutputStream out) {
		if (state == SPEECH && out != null) {
			out.write(partial, 0, partialLength);
		}
		partialLength = 0;
	}

	private void frame(byte[] data, int offset, ByteArrayOutputStream out) {
		boolean voiced = rms(data, offset, FRAME_BYTES) >= VOICED_RMS;
		frames++;
		if (state == WAITING) {
			voicedRun = voiced ? voicedRun + 1 : 0;
			if (leadLength == LEAD_BYTES) {
				System.arraycopy(lead, FRAME_BYTES, lead, 0, LEAD_BYTES - FRAME_BYTES);
				leadLength -= FRAME_BYTES;
			}
			System.arraycopy(data, offset, lead, leadLength, FRAME_BYTES);
			leadLength += FRAME_BYTES;
			if (voicedRun >= START_FRAMES) {
				state = SPEECH;
				unvoicedRun = 0;
				if (out != null) {
					out.write(lead, 0, leadLength);
				}
				leadLength = 0;
			} else if (frames * 10 >= HEAD_TIMEOUT_MS) {
				state = NO_SPEECH;
			}
		} else if (state == SPEECH) {
			if (out != null) {
				out.write(data, offset, FRAME_BYTES);
			}
			unvoicedRun = voiced ? 0 : unvoicedRun + 1;
			if (unvoicedRun * 10 >= tailMs) {
				state = END;
			}
		}
	}

	static double rms(byte[] data, int offset, int length) {
		long sum = 0;
		int samples = length / 2;
		for (int i = 0; i < samples; i++) {
			int s = (short) ((data[offset + 2 * i] & 0xff) | (data[offset + 2 * i + 1] << 8));
			sum += (long) s * s;
		}
		return samples == 0 ? 0 : Math.sqrt((double) sum / samples);
	}

	/**
	 * Loudness of the audio as a level from 0 to 4 (the range the app's speech guide shows): one
	 * step per 10 dB above -50 dB of full scale.
	 */
	static int level(byte[] data, int length) {
		double r = rms(data, 0, length);
		if (r < 1) {
			return 0;
		}
		int level = (int) ((20 * Math.log10(r / 32768) + 50) / 10);
		return Math.max(0, Math.min(4, level));
	}
}
