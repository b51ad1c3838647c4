/*
 * Encodes bytes as Base64 text with '=' padding and no line breaks. A null input gives null, and
 * an empty array gives an empty string.
 */
package com.iflytek.util.security;

/**
 * Standard Base64 (RFC 2045 alphabet, '=' padding, no line breaks).
 */
public class Base64 {
	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		// Sizes the builder exactly: every 3 input bytes, the last group partial, give 4
		// characters.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			// The mask turns signed bytes into the range 0 to 255 before shifting.
			int b0 = data[i] & 0xff;
			int b1 = (i + 1 < data.length) ? data[i + 1] & 0xff : 0;
			int b2 = (i + 2 < data.length) ? data[i + 2] & 0xff : 0;
			sb.append(ALPHABET[b0 >> 2]);
			sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
			// Missing input bytes become '=': one byte 0x4D gives indexes 19 and 16, so the output
			// is "TQ==".
			sb.append(i + 1 < data.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[b2 & 0x3f] : '=');
		}
		return sb.toString();
	}
}
