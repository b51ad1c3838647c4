// Stand-in for the speech SDK's com.iflytek.vad.VadChecker; not the real SDK: it finds speech in
// the 16-bit PCM it is given by its energy (EnergyVad, the same detector as Vad2).
package com.iflytek.vad;

/**
 * The older check, one chunk of audio at a time. VadData.status: 0 for a chunk with speech (send
 * it), 3 for a chunk outside speech (before it starts or after its end; not sent), 8 once when the
 * end point is found, 10 once when no speech came within the first 5 s. volumeLevel is the
 * chunk's loudness, 0 to 4.
 */
public class VadChecker {
	private static final EnergyVad vad = new EnergyVad();

	public static class VadData {
		public int status;
		public int volumeLevel;
	}

	public static synchronized void initialize() {
		vad.reset();
	}

	public static synchronized void uninitialize() {
		vad.reset();
	}

	public static synchronized void reset() {
		vad.reset();
	}

	/**
	 * Milliseconds of silence after speech that end it.
	 */
	public static synchronized void setEndPoint(int tailMs) {
		vad.tailMs = tailMs;
	}

	public static synchronized void check(byte[] data, int length, VadData result) {
		int before = vad.state;
		int after = vad.feed(data, length, null);
		if (after == EnergyVad.END && before != EnergyVad.END) {
			result.status = 8;
		} else if (after == EnergyVad.NO_SPEECH && before != EnergyVad.NO_SPEECH) {
			result.status = 10;
		} else {
			result.status = after == EnergyVad.SPEECH ? 0 : 3;
		}
		result.volumeLevel = EnergyVad.level(data, length);
	}
}
