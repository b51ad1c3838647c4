// Stand-in for the speech SDK's com.iflytek.msc.MSC; not the real SDK: nothing goes over the
// network (the server addresses in the init parameters are kept, never called), and the answers
// are computed here from the audio and pen points that the app sends.
package com.iflytek.msc;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's entry points for speech recognition (QISR), user data upload (QMSP) and cloud
 * handwriting (QHCR).
 * <p>
 * Speech: the audio written to a session (16-bit PCM at the session's rate=) is cut into voiced
 * stretches by the energy of 10 ms frames; a stretch ends after 250 ms without voice. Each stretch
 * is answered, as soon as it ends, with its length in tenths of a second written as words ("six
 * tenths"), and the last result (after the final write) gives their number and the full stop ("; two stretches。"),
 * each in the JSON form of the iat results (sn, ls, ws of bg and cw candidates of w and sc).
 * A grammar session (sub=asr, the url type) answers once, after the final write, in the text form
 * "confidence=NN url=six.eight" (the stretch lengths as labels), or "nomatch" without a stretch.
 * Recognition status 0 says that a result waits, 2 that none does; result status 0 comes with a
 * result while more may follow, 2 when there is none yet, 5 with the last one.
 * <p>
 * Handwriting: each stroke of the points written is classed by its direction (horizontal,
 * vertical, falling left, falling right or a dot) and the stroke classes are matched with a small
 * table of characters: one horizontal stroke gives 一, one vertical 丨, both 十, and so on.
 */
public class MSC {
	/** The error codes that the app's MscErrorCode names and compares with. */
	private static final int MSP_ERROR_NOT_INIT = 10111;
	private static final int MSP_ERROR_NO_DATA = 10118;
	/** This stand-in's own error codes: no open session of that id, no parameter of that name. */
	private static final int NO_SUCH_SESSION = 1;
	private static final int NO_SUCH_PARAM = 2;

	/** Audio write status of the last write. */
	private static final int AUDIO_SAMPLE_LAST = 4;

	private static final int REC_STATUS_SUCCESS = 0;
	private static final int REC_STATUS_INCOMPLETE = 2;
	private static final int REC_STATUS_COMPLETE = 5;

	/** RMS of a voiced 10 ms frame, frames of silence that end a stretch, least voiced frames. */
	private static final int VOICED_RMS = 600;
	private static final int GAP_FRAMES = 25;
	private static final int MIN_FRAMES = 3;

	private static int sessionCount = 0;

	private static String isrInitParams;
	private static final Map<String, Speech> speeches = new HashMap<String, Speech>();

	private static String hcrInitParams;
	private static final Map<String, Ink> inks = new HashMap<String, Ink>();

	private static String text(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		int n = 0;
		while (n < bytes.length && bytes[n] != 0) {
			n++;
		}
		try {
			return new String(bytes, 0, n, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes, 0, n);
		}
	}

	private static int intParam(String params, String key, int fallback) {
		Matcher m = Pattern.compile("(?:^|[,;])" + key + "=(-?\\d+)").matcher(params);
		return m.find() ? Integer.parseInt(m.group(1)) : fallback;
	}

	private static synchronized char[] newSession(String kind) {
		sessionCount++;
		return (kind + sessionCount).toCharArray();
	}

	public static synchronized void DebugLog(boolean enable) {
	}

	/* ------------------------------------------------------------------ speech (QISR) */

	/** One recognition session: the audio analysed so far and the results not fetched yet. */
	private static final class Speech {
		final int frameBytes;
		final boolean grammar;
		final byte[] partial;
		int partialLength;
		int frames;
		int stretchStart = -1;
		int lastVoiced;
		final List<int[]> stretches = new ArrayList<int[]>();
		final List<byte[]> results = new ArrayList<byte[]>();
		boolean ended;
		long upBytes;
		long downBytes;

		Speech(int sampleRate, boolean grammar) {
			frameBytes = sampleRate / 100 * 2;
			this.grammar = grammar;
			partial = new byte[frameBytes];
		}

		void write(byte[] data, int length) {
			upBytes += length;
			for (int i = 0; i < length; i++) {
				partial[partialLength++] = data[i];
				if (partialLength == frameBytes) {
					frame();
					partialLength = 0;
				}
			}
		}

		private void frame() {
			long sum = 0;
			for (int i = 0; i < frameBytes; i += 2) {
				int s = (short) ((partial[i] & 0xff) | (partial[i + 1] << 8));
				sum += (long) s * s;
			}
			if (Math.sqrt((double) sum / (frameBytes / 2)) >= VOICED_RMS) {
				if (stretchStart < 0) {
					stretchStart = frames;
				}
				lastVoiced = frames;
			} else if (stretchStart >= 0 && frames - lastVoiced >= GAP_FRAMES) {
				closeStretch();
			}
			frames++;
		}

		private void closeStretch() {
			int length = lastVoiced - stretchStart + 1;
			if (length >= MIN_FRAMES) {
				stretches.add(new int[] {stretchStart, length});
				if (!grammar) {
					results.add(stretchResult(stretches.size(), stretchStart, length));
				}
			}
			stretchStart = -1;
		}

		void end() {
			if (stretchStart >= 0) {
				closeStretch();
			}
			results.add(grammar ? urlResult(stretches) : countResult(stretches.size() + 1, stretches.size(), frames));
			ended = true;
		}
	}

	private static final String[] ONES = {"zero", "one", "two", "three", "four", "five", "six",
			"seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
			"sixteen", "seventeen", "eighteen", "nineteen"};
	private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty",
			"seventy", "eighty", "ninety"};

	static String words(int n) {
		if (n < 20) {
			return ONES[n];
		}
		if (n < 100) {
			return TENS[n / 10] + (n % 10 != 0 ? "-" + ONES[n % 10] : "");
		}
		if (n < 1000) {
			return ONES[n / 100] + " hundred" + (n % 100 != 0 ? " " + words(n % 100) : "");
		}
		return String.valueOf(n);
	}

	/**
	 * The length of stretch sn (frames of 10 ms) in tenths of a second: the nearer tenth first,
	 * the other one beside it as second candidate, scored by how near they are.
	 */
	private static byte[] stretchResult(int sn, int start, int frames) {
		int lower = frames / 10;
		int near = frames % 10 >= 5 ? lower + 1 : lower;
		int other = near == lower ? lower + 1 : lower;
		int nearScore = 100 - Math.abs(frames - near * 10) * 10;
		String sep = sn > 1 ? ", " : "";
		String unit = near == 1 ? " tenth" : " tenths";
		return json(sn, false, new int[] {start, start + frames - 1},
				new String[][] {{sep + words(near), sep + words(other)}, {unit}},
				new int[][] {{nearScore, 100 - nearScore}, {100}});
	}

	/** The last result: the number of stretches, or no words when there was none. */
	private static byte[] countResult(int sn, int count, int frames) {
		if (count == 0) {
			return json(sn, true, new int[0], new String[0][], new int[0][]);
		}
		return json(sn, true, new int[] {frames, frames},
				new String[][] {{"; " + words(count)}, {count == 1 ? " stretch。" : " stretches。"}},
				new int[][] {{100}, {100}});
	}

	/** The stretch lengths in tenths as the labels of a url, scored by how near they are. */
	private static byte[] urlResult(List<int[]> stretches) {
		if (stretches.isEmpty()) {
			return "nomatch".getBytes();
		}
		StringBuilder url = new StringBuilder();
		int score = 0;
		for (int[] stretch : stretches) {
			int near = (stretch[1] + 5) / 10;
			score += 100 - Math.abs(stretch[1] - near * 10) * 10;
			url.append(url.length() > 0 ? "." : "").append(words(near).replace(' ', '-'));
		}
		return ("confidence=" + score / stretches.size() + " url=" + url).getBytes();
	}

	private static byte[] json(int sn, boolean last, int[] bg, String[][] words, int[][] scores) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"sn\":").append(sn).append(",\"ls\":").append(last).append(",\"ws\":[");
		for (int i = 0; i < words.length; i++) {
			sb.append(i > 0 ? "," : "").append("{\"bg\":").append(bg[i]).append(",\"cw\":[");
			for (int j = 0; j < words[i].length; j++) {
				sb.append(j > 0 ? "," : "").append("{\"w\":\"").append(words[i][j])
						.append("\",\"sc\":").append(scores[i][j]).append('}');
			}
			sb.append("]}");
		}
		sb.append("]}");
		try {
			return sb.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return sb.toString().getBytes();
		}
	}

	private static void setRecogStatus(Speech s, MSCSessionInfo info) {
		info.qisrRecogStatus = !s.results.isEmpty() ? REC_STATUS_SUCCESS
				: s.ended ? REC_STATUS_COMPLETE : REC_STATUS_INCOMPLETE;
	}

	public static synchronized int QISRInit(byte[] params) {
		isrInitParams = text(params);
		return 0;
	}

	/**
	 * New sessions need QISRInit again; open ones go on until their QISRSessionEnd.
	 */
	public static synchronized int QISRFini() {
		isrInitParams = null;
		return 0;
	}

	/**
	 * The sample rate comes from rate= in params (16000 when missing), sub=asr makes a grammar
	 * session. Fails with
	 * MSP_ERROR_NOT_INIT before QISRInit.
	 */
	public static synchronized char[] QISRSessionBegin(byte[] grammar, byte[] params, MSCSessionInfo info) {
		if (isrInitParams == null) {
			info.qisrErrCode = MSP_ERROR_NOT_INIT;
			return null;
		}
		char[] id = newSession("isr");
		String p = text(params);
		Speech s = new Speech(intParam(p, "rate", 16000), p.contains("sub=asr"));
		speeches.put(String.valueOf(id), s);
		info.qisrErrCode = 0;
		setRecogStatus(s, info);
		return id;
	}

	/**
	 * status 2 continues the audio, 4 marks its end; the end of a session that got no audio fails
	 * with MSP_ERROR_NO_DATA.
	 */
	public static synchronized int QISRAudioWrite(char[] sessionId, byte[] data, int length, int status, MSCSessionInfo info) {
		Speech s = sessionId == null ? null : speeches.get(String.valueOf(sessionId));
		if (s == null) {
			info.qisrErrCode = NO_SUCH_SESSION;
			return NO_SUCH_SESSION;
		}
		s.write(data, length);
		if (status == AUDIO_SAMPLE_LAST && !s.ended) {
			if (s.upBytes == 0) {
				info.qisrErrCode = MSP_ERROR_NO_DATA;
				return MSP_ERROR_NO_DATA;
			}
			s.end();
		}
		info.qisrErrCode = 0;
		setRecogStatus(s, info);
		return 0;
	}

	/**
	 * The next result, with result status 0, or 5 for the last one; none: 2, or 5 once all were
	 * fetched.
	 */
	public static synchronized byte[] QISRGetResult(char[] sessionId, MSCSessionInfo info) {
		Speech s = sessionId == null ? null : speeches.get(String.valueOf(sessionId));
		if (s == null) {
			info.qisrErrCode = NO_SUCH_SESSION;
			return null;
		}
		info.qisrErrCode = 0;
		if (s.results.isEmpty()) {
			info.qisrRsltStatus = s.ended ? REC_STATUS_COMPLETE : REC_STATUS_INCOMPLETE;
			return null;
		}
		byte[] result = s.results.remove(0);
		s.downBytes += result.length;
		info.qisrRsltStatus = s.ended && s.results.isEmpty() ? REC_STATUS_COMPLETE : REC_STATUS_SUCCESS;
		return result;
	}

	/**
	 * "upflow" and "downflow": the bytes of audio written and of results fetched in the session,
	 * as text in a new value buffer.
	 */
	public static synchronized int QISRGetParam(char[] sessionId, byte[] paramName, MSCSessionInfo info) {
		Speech s = sessionId == null ? null : speeches.get(String.valueOf(sessionId));
		if (s == null) {
			return NO_SUCH_SESSION;
		}
		String name = text(paramName);
		long value;
		if ("upflow".equals(name)) {
			value = s.upBytes;
		} else if ("downflow".equals(name)) {
			value = s.downBytes;
		} else {
			return NO_SUCH_PARAM;
		}
		info.qisrParamValue = String.valueOf(value).toCharArray();
		return 0;
	}

	public static synchronized int QISRSessionEnd(char[] sessionId, byte[] hints) {
		if (sessionId == null || speeches.remove(String.valueOf(sessionId)) == null) {
			return NO_SUCH_SESSION;
		}
		return 0;
	}

	/* ------------------------------------------------------------------ user data (QMSP) */

	public static synchronized int QMSPLogin(byte[] username, byte[] password, byte[] params) {
		return 0;
	}

	public static synchronized int QMSPLogOut() {
		return 0;
	}

	/** Answers with the name of the data and the number of bytes taken. */
	public static synchronized byte[] QMSPUploadData(byte[] name, byte[] data, int length, byte[] params, MSCSessionInfo info) {
		String key = text(name);
		info.qmspErrCode = 0;
		try {
			return (key + "=" + length).getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	/* ------------------------------------------------------------------ handwriting (QHCR) */

	/** One handwriting session: the strokes written so far. */
	private static final class Ink {
		final List<List<int[]>> strokes = new ArrayList<List<int[]>>();
		List<int[]> current;
		int candidates = 10;
	}

	/** Characters by the classes of their strokes in writing order. */
	private static final String[][] GLYPHS = {
		{"一", "H"}, {"丨", "V"}, {"丿", "P"}, {"丶", "D"}, {"十", "HV"}, {"二", "HH"}, {"人", "PD"},
		{"八", "PD"}, {"厂", "HP"}, {"卜", "VD"}, {"三", "HHH"}, {"干", "HHV"}, {"土", "HVH"},
		{"工", "HVH"}, {"大", "HPD"}, {"下", "HVD"}, {"上", "VHH"}, {"小", "VPD"}, {"川", "PVV"},
		{"王", "HHVH"}, {"木", "HVPD"}, {"天", "HHPD"},
	};

	/** H horizontal, V vertical, P falling to the left, D falling to the right or a dot. */
	private static char strokeClass(List<int[]> stroke, int size) {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int[] p : stroke) {
			minX = Math.min(minX, p[0]);
			maxX = Math.max(maxX, p[0]);
			minY = Math.min(minY, p[1]);
			maxY = Math.max(maxY, p[1]);
		}
		if (Math.max(maxX - minX, maxY - minY) * 6 < size) {
			return 'D';
		}
		int dx = stroke.get(stroke.size() - 1)[0] - stroke.get(0)[0];
		int dy = stroke.get(stroke.size() - 1)[1] - stroke.get(0)[1];
		if (Math.abs(dx) >= 2 * Math.abs(dy) || (dx > 0 && dy < 0)) {
			return 'H';
		}
		if (Math.abs(dy) >= 2 * Math.abs(dx)) {
			return 'V';
		}
		return dx < 0 ? 'P' : 'D';
	}

	private static int editDistance(String a, String b) {
		int[][] d = new int[a.length() + 1][b.length() + 1];
		for (int i = 0; i <= a.length(); i++) {
			for (int j = 0; j <= b.length(); j++) {
				d[i][j] = i == 0 ? j : j == 0 ? i : Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1),
						d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
			}
		}
		return d[a.length()][b.length()];
	}

	private static String sorted(String s) {
		char[] c = s.toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	/**
	 * Candidates nearest to the stroke classes: two points per edit of the class sequence, one
	 * when the same classes come in another order; up to the candidate count, best first.
	 */
	private static List<String> recognize(Ink ink) {
		List<String> out = new ArrayList<String>();
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (List<int[]> stroke : ink.strokes) {
			for (int[] p : stroke) {
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minY = Math.min(minY, p[1]);
				maxY = Math.max(maxY, p[1]);
			}
		}
		if (ink.strokes.isEmpty()) {
			return out;
		}
		int size = ink.strokes.size() == 1 ? 0 : Math.max(maxX - minX, maxY - minY);
		StringBuilder seq = new StringBuilder();
		for (List<int[]> stroke : ink.strokes) {
			seq.append(strokeClass(stroke, size));
		}
		String classes = seq.toString();
		int[] cost = new int[GLYPHS.length];
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < GLYPHS.length; i++) {
			cost[i] = sorted(classes).equals(sorted(GLYPHS[i][1])) && !classes.equals(GLYPHS[i][1]) ? 1
					: 2 * editDistance(classes, GLYPHS[i][1]);
			best = Math.min(best, cost[i]);
		}
		for (int c = best; c <= best + 2 && out.size() < ink.candidates; c++) {
			for (int i = 0; i < GLYPHS.length && out.size() < ink.candidates; i++) {
				if (cost[i] == c) {
					out.add(GLYPHS[i][0]);
				}
			}
		}
		return out;
	}

	public static synchronized int QHCRInit(byte[] params) {
		hcrInitParams = text(params);
		return 0;
	}

	public static synchronized int QHCRFini() {
		hcrInitParams = null;
		return 0;
	}

	public static synchronized char[] QHCRSessionBegin(byte[] params, MSCSessionInfo info) {
		if (hcrInitParams == null) {
			info.qhcrErrCode = MSP_ERROR_NOT_INIT;
			return null;
		}
		char[] id = newSession("hcr");
		inks.put(String.valueOf(id), new Ink());
		info.qhcrErrCode = 0;
		return id;
	}

	/**
	 * Points of 5 bytes: x and y as 16-bit little-endian, then 1 with the pen down or 0 for pen-up.
	 * "opt=sta" in params starts the ink afresh (cmcn= gives the candidate count), "opt=apd" adds.
	 */
	public static synchronized int QHCRDataWrite(char[] sessionId, byte[] params, byte[] points, int length, int flags) {
		Ink ink = sessionId == null ? null : inks.get(String.valueOf(sessionId));
		if (ink == null) {
			return NO_SUCH_SESSION;
		}
		String p = text(params);
		if (p.contains("opt=sta")) {
			ink.strokes.clear();
			ink.current = null;
			ink.candidates = intParam(p, "cmcn", 10);
		}
		for (int i = 0; i + 5 <= length; i += 5) {
			if (points[i + 4] == 0) {
				ink.current = null;
				continue;
			}
			if (ink.current == null) {
				ink.current = new ArrayList<int[]>();
				ink.strokes.add(ink.current);
			}
			int x = (points[i] & 0xff) | ((points[i + 1] & 0xff) << 8);
			int y = (points[i + 2] & 0xff) | ((points[i + 3] & 0xff) << 8);
			ink.current.add(new int[] {x, y});
		}
		return 0;
	}

	/**
	 * The candidates, one "ws" group each, one key per line (the form HcrSession reads); null
	 * when no stroke was written.
	 */
	public static synchronized byte[] QHCRGetResult(char[] sessionId, byte[] params, MSCSessionInfo info) {
		Ink ink = sessionId == null ? null : inks.get(String.valueOf(sessionId));
		if (ink == null) {
			info.qhcrErrCode = NO_SUCH_SESSION;
			return null;
		}
		info.qhcrErrCode = 0;
		List<String> chars = recognize(ink);
		if (chars.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("{\"rst\":[\n");
		for (int i = 0; i < chars.size(); i++) {
			sb.append("{\"ws\":[\n{\"w\":\"").append(chars.get(i)).append("\",\n\"sc\":")
					.append(100 - 100 * i / chars.size()).append("}]}").append(i + 1 < chars.size() ? ",\n" : "\n");
		}
		sb.append("]}\n");
		try {
			return sb.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static synchronized int QHCRSessionEnd(char[] sessionId, byte[] hints) {
		if (sessionId == null || inks.remove(String.valueOf(sessionId)) == null) {
			return NO_SUCH_SESSION;
		}
		return 0;
	}
}
