package com.iflytek.util.system;

/**
 * The two kinds of carrier access point: WAP (through the carrier's proxy) and NET (direct).
 */
public enum APNType {
	Wap, Net
}
