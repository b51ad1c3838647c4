/*
 * Reads the SIM's operator code from a TelephonyManager fetched once from the context. getSimType
 * maps that code to a SimType through fixed lists, and the MCC and MNC getters split the same code
 * after its third character.
 */
package com.iflytek.util.system;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM card's operator, read from the TelephonyManager when created.
 */
public class SimInfoManager {
	private final TelephonyManager telephonyManager;

	public SimInfoManager(Context context) {
		// The cast yields null when the context returns no telephony service, and each method
		// checks for that before using it.
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public SimType getSimType() {
		if (telephonyManager == null) {
			return SimType.Unknown;
		}
		// An absent card is checked before the operator, so it gives Null rather than Unknown.
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return SimType.Null;
		}
		String operator = getSimOperator();
		if (operator == null) {
			return SimType.Unknown;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return SimType.China_Mobile;
		}
		if (operator.equals("46001") || operator.equals("46006")) {
			return SimType.China_Unicom;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return SimType.China_Telecom;
		}
		return SimType.Unknown;
	}

	/**
	 * MCC+MNC of the SIM's operator, e.g. "46000"; null when not known.
	 */
	public String getSimOperator() {
		if (telephonyManager == null) {
			return null;
		}
		String operator = telephonyManager.getSimOperator();
		// Rejecting codes under five characters keeps substring(0, 3) in getMCCNumber in range.
		return (operator == null || operator.length() < 5) ? null : operator;
	}

	public String getMCCNumber() {
		String operator = getSimOperator();
		// Example: "46011" splits into "460" here and "11" in getMNCNumber.
		return operator == null ? null : operator.substring(0, 3);
	}

	public String getMNCNumber() {
		String operator = getSimOperator();
		return operator == null ? null : operator.substring(3);
	}
}
