package com.iflytek.util.system;

/**
 * The operator of the SIM card: Null when no card is in, Unknown when it can't be told.
 */
public enum SimType {
	Null, Unknown, China_Mobile, China_Unicom, China_Telecom
}
