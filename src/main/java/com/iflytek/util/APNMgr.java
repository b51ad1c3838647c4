/*
 * Inspects and changes the device's APN table through the telephony carriers content provider.
 * Entries are matched against the SIM type, MCC, MNC and operator numeric, all read once in the
 * constructor. check finds the first matching wap-style default entry and makes it the preferred
 * APN, and createMyAPN inserts such an entry. getDefaultAPN reads the preferred entry and
 * getAPNType classifies it into a NetworkType. showAPNList lets the user pick a preferred entry
 * from a dialog, keeping the candidate rows in _apnList for the click handler.
 */
package com.iflytek.util;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.iflytek.util.system.SimInfoManager;
import com.iflytek.util.system.SimType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APNMgr {
	
	/**
	 * getAPNType also returns wifi as its fallback when it makes no mobile classification.
	 */
	public enum NetworkType{
		wifi,
		cmwap, 
		ctwap,
		uniwap,
		cmnet, 
		uninet, 
		ctnet
	}
	
	private final static Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
	private final static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	private Context _context = null;
	
	private SimType _simType = SimType.Unknown;
	private String _mccNumber = null;
	private String _mncNumber = null;
	private String _numeric = null;
	/**
	 * Only showAPNList fills this list, and its dialog's click handler reads it by position.
	 */
	private List<Map<String, String>> _apnList = null;
	
	public APNMgr(Context context) {
		_context = context;
	
		final SimInfoManager simInfo = new SimInfoManager(this._context);
		_simType = simInfo.getSimType();
		_mccNumber = simInfo.getMCCNumber();
		_mncNumber = simInfo.getMNCNumber();
		_numeric = simInfo.getSimOperator();
		_apnList = new ArrayList<Map<String, String>>();
	}

	/**
	 * Scans every carriers row and returns the _id of the first row isTrue accepts. Returns -1
	 * when none matches or the query returns null.
	 */
	private int isAPNExist(){
		int isExist = -1;
		ContentResolver crContentResolver = _context.getContentResolver();
		Cursor cAPN = crContentResolver.query(APN_TABLE_URI, null, null, null, null);
		if(cAPN != null) {
			int iAPN = cAPN.getCount();
			cAPN.moveToFirst();
			for (int i = 0; i < iAPN; i++){
				if(this.isTrue(cAPN)){
					isExist = cAPN.getShort(cAPN.getColumnIndex("_id"));
					break;
				}
				cAPN.moveToNext();
			}
			cAPN.close();
		}
		return isExist;
	}
	
	/**
	 * A row is accepted only when four conditions hold. Its apn (or, for the third SIM type, its
	 * user) starts with that SIM type's wap prefix; its type is exactly "default"; and its mcc and
	 * mnc equal the SIM's. A SIM type outside the three handled ones rejects every row.
	 */
	private boolean isTrue(Cursor cCurrent){
		boolean IsValidate = false;
		
		String strAPN = cCurrent.getString(cCurrent.getColumnIndex("apn"));
		String strMCC = cCurrent.getString(cCurrent.getColumnIndex("mcc"));
		String strMNC = cCurrent.getString(cCurrent.getColumnIndex("mnc"));
		String strType = cCurrent.getString(cCurrent.getColumnIndex("type"));
		String strUser = cCurrent.getString(cCurrent.getColumnIndex("user"));
		
		boolean isSimTypeAPN = true;
		switch(_simType){
		case China_Mobile:
			isSimTypeAPN = strAPN!=null && strAPN.startsWith("cmwap");
			break; 
		case China_Unicom:
			isSimTypeAPN = strAPN!=null && (strAPN.startsWith("uniwap")||strAPN.startsWith("3gwap"));
			break;
		case China_Telecom:
			isSimTypeAPN = strAPN!=null && (strAPN.startsWith("ctwap") || (strUser!=null && strUser.startsWith("ctwap"))); 
			break;
		default: 
			isSimTypeAPN = false;
			break;
		}
		if (isSimTypeAPN &&
				(strType != null && strType.equals("default")) && 
				(strMCC != null && strMCC.equals(_mccNumber)) &&
				(strMNC != null && strMNC.equals(_mncNumber)))
			IsValidate = true;
		else
			IsValidate = false;
		
		return IsValidate;
	}
	
	/**
	 * Writes the id into the preferapn URI, then reports success whenever the follow-up query
	 * returns a cursor, without checking for rows. An SQLException is printed and yields false.
	 */
	private boolean setDefaultAPN(int id) {
		boolean res = false;
		
		ContentResolver crContentResolver = _context.getContentResolver();
		ContentValues cvContentValues = new ContentValues();
		
		cvContentValues.put("apn_id", id);
		try {
			crContentResolver.update(PREFERRED_APN_URI, cvContentValues, null, null);
			Cursor c = crContentResolver.query(PREFERRED_APN_URI, new String[] { "name", "apn"}, "_id=" + id, null, null);
			if (c != null) {
				res = true;
				c.close();
				res = true;
			} else {
				res = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Returns false for an unknown SIM or when no matching row exists. Returns true when the
	 * matching row is already preferred; otherwise returns whether making it preferred succeeded.
	 */
	public boolean check(){
		if(_simType == SimType.Unknown) return false;
		int lsAPN = isAPNExist();
		if(lsAPN == -1) return false;
		else {
			APNEntity apnEntity = getDefaultAPN();
			if(apnEntity != null && lsAPN == apnEntity.getId())
				return true;
			else if(!setDefaultAPN(lsAPN))
				return false;
		}
		return true;
	}
	
	/**
	 * Builds a default-type row whose name, apn and proxy depend on the SIM type; any type other
	 * than the two checked first takes the last branch. Inserts the row and reads back its _id,
	 * where -1 means the insert or read-back failed.
	 */
	public int createMyAPN(){
		ContentValues cv = new ContentValues();
		if(_simType == SimType.China_Unicom){
			cv.put("name", "uniwap");
			cv.put("apn", "uniwap");
			cv.put("proxy", "10.0.0.172");
		}else if(_simType == SimType.China_Telecom){
			cv.put("name", "ctwap");
			cv.put("apn", "ctwap");
			cv.put("proxy", "10.0.0.200");
		}else{
			cv.put("name", "cmwap");
			cv.put("apn", "cmwap");
			cv.put("proxy", "10.0.0.172");
		}
		cv.put("port", "80");
		cv.put("mmsc", "");
		cv.put("type", "default");
		cv.put("mcc", _mccNumber);
		cv.put("mnc", _mncNumber);
		cv.put("numeric",_numeric);
		Uri newRow = _context.getContentResolver().insert(APN_TABLE_URI, cv);
		
		int res = -1;
		Cursor c = newRow == null ? null : _context.getContentResolver().query(newRow, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst())
				res = c.getShort(c.getColumnIndex("_id"));
			c.close();
		}
		return res;	
	}
	
	/**
	 * Deletes every row whose name equals apnName.
	 */
	public void deleteAPN(String apnName){
		_context.getContentResolver().delete(APN_TABLE_URI,"name=?",new String[]{apnName});
	}
	
	/**
	 * Classifies the preferred APN by name prefix for each SIM type; the second type also counts a
	 * "cmwap" prefix as uniwap. Returns wifi when there is no preferred entry, when the SIM type
	 * matches no case, or when anything throws, such as a null apn. Example: apn "cmnet" on the
	 * first SIM type gives cmnet, since it lacks the "cmwap" prefix.
	 */
	public NetworkType getAPNType(){
		
		try {
			APNEntity entity = getDefaultAPN();
			if(entity != null){
				String sAPN = entity.getApn();
				String sUser = entity.getUser();
				Log.e("AsrEngine", "sim type : "+_simType+" sAPN : "+sAPN);
				switch(_simType){
				case China_Mobile:
					if(sAPN.startsWith("cmwap"))
						return NetworkType.cmwap;
					else
						return NetworkType.cmnet;
				case China_Unicom:
					if(sAPN.startsWith("uniwap")||sAPN.startsWith("3gwap")||sAPN.startsWith("cmwap"))
						return NetworkType.uniwap;
					else return NetworkType.uninet;
				case China_Telecom:
					if(sAPN.startsWith("ctwap")||(sUser!=null&&sUser.startsWith("ctwap")))
						return NetworkType.ctwap;
					else return NetworkType.ctnet;
				}
			}
		} catch (Exception e) {
			System.out.print("");
		}
		return NetworkType.wifi;
	}
	
	/**
	 * Returns null when the preferapn query yields no cursor or no rows. Otherwise copies the
	 * first row into a new APNEntity, leaving absent columns at their defaults (id -1, strings
	 * null); type is never set here.
	 */
	public APNEntity getDefaultAPN(){
		ContentResolver crContentResolver = _context.getContentResolver();
		Cursor c = crContentResolver.query(PREFERRED_APN_URI, null, null, null, null);
		APNEntity entity = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			int indexId = c.getColumnIndex("_id");
			int indexName = c.getColumnIndex("name");
			int indexAPN = c.getColumnIndex("apn");
			int indexPRC = c.getColumnIndex("proxy"); 
			int indexPT = c.getColumnIndex("port");
			int indexUser = c.getColumnIndex("user");
			int indexPW = c.getColumnIndex("password");
			
			entity = new APNEntity();
			if(indexId != -1)
				entity.setId(c.getShort(indexId));
			if(indexName != -1)
				entity.setName(c.getString(indexName));
			if(indexAPN != -1)
				entity.setApn(c.getString(indexAPN));
			if(indexPRC != -1)
				entity.setProxy(c.getString(indexPRC));
			if(indexPT != -1)
				entity.setPort(c.getString(indexPT));
			if(indexUser != -1)
				entity.setUser(c.getString(indexUser));
			if(indexPW != -1)
				entity.setPassword(c.getString(indexPW));
			
			c.close();
		} else if (c != null) {
			c.close();
		}
		return entity;
	}
	
	/**
	 * Keeps only rows with type "default", current "1" and numeric equal to the SIM operator,
	 * copying every column as a string. It then lists their names in a dialog.
	 */
	public void showAPNList(){
		int iColName = -1;
		int count = 0;
		int iColLength = -1;
		_apnList.clear();
		Cursor cAPN = _context.getContentResolver().query(APN_TABLE_URI, null, null, null, null);
		if(cAPN != null) {
			count = cAPN.getCount();
			iColLength = cAPN.getColumnCount();
			cAPN.moveToFirst();
			for (int i = 0; i < count; i++){
				String type = cAPN.getString(cAPN.getColumnIndex("type"));
				String current = cAPN.getString(cAPN.getColumnIndex("current"));
				String numeric = cAPN.getString(cAPN.getColumnIndex("numeric"));
				if(type != null && type.equals("default") && 
						current != null && current.equals("1") &&
						numeric != null && numeric.equals(_numeric)) {
					Map<String, String> map = new HashMap<String, String>();
					for(iColName = 0; iColName < iColLength; iColName++)
					{
						map.put(cAPN.getColumnName(iColName), cAPN.getString(iColName));
					}
					_apnList.add(map);
				}
				cAPN.moveToNext();
			}
			cAPN.close();
		}
	
		String items[] = new String[_apnList.size()];
		for(int j = 0; j < _apnList.size(); j++)
		{
			items[j] = _apnList.get(j).get("name");
		}

		new AlertDialog.Builder(_context).
			setTitle("可用接入点").
			setIcon(android.R.drawable.arrow_down_float).
			setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes _apnList directly because items was built in the same order.
					// The row's _id string is parsed and made preferred.
					int id = Integer.valueOf(_apnList.get(which).get("_id")).intValue();
					
					setDefaultAPN(id);
				}
			}
		).create().show();
	}
	
	/**
	 * An inner class, so each instance belongs to an APNMgr; the no-argument constructor leaves id
	 * at -1.
	 */
	public class APNEntity{
		
		private String name;
		private String apn;
		private int id;
		private String proxy;
		private String port;
		private String user;
		private String password;
		private String type;
		
		public APNEntity(){
			this(null, null, -1, null, null, null, null, null);
		}
		
		public APNEntity(String name, String apn, int id, String proxy, String port, String user, String password, String type) {
			super();
			this.name = name;
			this.apn = apn;
			this.id = id;
			this.proxy = proxy;
			this.port = port;
			this.user = user;
			this.password = password;
			this.type = type;
		}

		public String getApn() {
			return apn;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPassword() {
			return password;
		}

		public String getPort() {
			return port;
		}

		public String getProxy() {
			return proxy;
		}

		public String getType() {
			return type;
		}
		
		public String getUser() {
			return user;
		}

		public void setApn(String apn) {
			this.apn = apn;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public void setProxy(String proxy) {
			this.proxy = proxy;
		}

		public void setType(String type) {
			this.type = type;
		}
		
		public void setUser(String user) {
			this.user = user;
		}
	}
}
