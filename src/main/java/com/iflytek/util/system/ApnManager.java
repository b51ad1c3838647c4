package com.iflytek.util.system;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.iflytek.util.APNMgr;
import com.iflytek.util.APNMgr.APNEntity;

/**
 * The carrier access points (APN) of the SIM's operator: the default one, whether it is a WAP
 * one, and switching the default to a WAP or NET one. Reading the default APN and its network
 * type is APNMgr's.
 */
public class ApnManager {
	private static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	private final Context context;
	private final APNMgr apnMgr;
	private final SimInfoManager simInfo;

	public ApnManager(Context context) {
		this.context = context;
		this.apnMgr = new APNMgr(context);
		this.simInfo = new SimInfoManager(context);
	}

	public APNEntity getDefaultAPN() {
		return apnMgr.getDefaultAPN();
	}

	/**
	 * The network type of the default APN for the SIM's operator; Wifi when there is none.
	 */
	public NetworkType getAPNType() {
		switch (apnMgr.getAPNType()) {
		case cmwap:
			return NetworkType.Cmwap;
		case ctwap:
			return NetworkType.Ctwap;
		case uniwap:
			return NetworkType.Uniwap;
		case cmnet:
			return NetworkType.Cmnet;
		case uninet:
			return NetworkType.Uninet;
		case ctnet:
			return NetworkType.Ctnet;
		default:
			return NetworkType.Wifi;
		}
	}

	public boolean isWapApn() {
		return isWapApn(getDefaultAPN());
	}

	/**
	 * True when the APN goes through a carrier WAP gateway (cmwap, uniwap, 3gwap, ctwap).
	 */
	public boolean isWapApn(APNEntity apn) {
		if (apn == null) {
			return false;
		}
		String name = apn.getApn() == null ? "" : apn.getApn().toLowerCase();
		String user = apn.getUser() == null ? "" : apn.getUser().toLowerCase();
		return name.startsWith("cmwap") || name.startsWith("uniwap") || name.startsWith("3gwap")
				|| name.startsWith("ctwap") || user.startsWith("ctwap");
	}

	/**
	 * True when the APN belongs to the SIM's operator and, unless type is null, is of that type.
	 */
	public boolean checkAPNisTrue(APNEntity apn, APNType type) {
		if (apn == null || apn.getApn() == null) {
			return false;
		}
		boolean wap = isWapApn(apn);
		if (type != null && wap != (type == APNType.Wap)) {
			return false;
		}
		String name = apn.getApn().toLowerCase();
		String user = apn.getUser() == null ? "" : apn.getUser().toLowerCase();
		switch (simInfo.getSimType()) {
		case China_Mobile:
			return name.startsWith("cmwap") || name.startsWith("cmnet");
		case China_Unicom:
			return name.startsWith("uniwap") || name.startsWith("3gwap") || name.startsWith("uninet")
					|| name.startsWith("3gnet");
		case China_Telecom:
			return name.startsWith("ctwap") || name.startsWith("ctnet") || user.startsWith("ctwap")
					|| user.startsWith("ctnet");
		default:
			return false;
		}
	}

	/**
	 * Makes an APN of the given type for the SIM's operator the default one. True when the
	 * default already is such an APN or one was found and set.
	 */
	public boolean checkAndSetDefaultAPN(APNType type) {
		if (checkAPNisTrue(getDefaultAPN(), type)) {
			return true;
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(APN_TABLE_URI, null, "numeric=?",
				new String[] { String.valueOf(simInfo.getSimOperator()) }, null);
		if (c == null) {
			return false;
		}
		int id = -1;
		try {
			int indexId = c.getColumnIndex("_id");
			int indexApn = c.getColumnIndex("apn");
			int indexUser = c.getColumnIndex("user");
			int indexType = c.getColumnIndex("type");
			while (id == -1 && c.moveToNext()) {
				String apnType = indexType == -1 ? null : c.getString(indexType);
				if (apnType != null && apnType.length() > 0 && !apnType.contains("default")) {
					continue;
				}
				APNEntity entity = apnMgr.new APNEntity();
				entity.setApn(indexApn == -1 ? null : c.getString(indexApn));
				entity.setUser(indexUser == -1 ? null : c.getString(indexUser));
				if (checkAPNisTrue(entity, type)) {
					id = c.getInt(indexId);
				}
			}
		} finally {
			c.close();
		}
		if (id == -1) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("apn_id", id);
		return resolver.update(PREFERRED_APN_URI, values, null, null) > 0;
	}
}
