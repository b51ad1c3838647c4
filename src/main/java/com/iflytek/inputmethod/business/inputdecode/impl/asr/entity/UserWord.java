/*
 * Represents a named group of user vocabulary words that can be passed between processes as a
 * Parcelable and converted to and from JSON. getJson writes a list of UserWord objects under a
 * top-level "userword" array, each entry holding a "name" and a "words" string array, and
 * parseJson reads that same shape back. The parcel constructor reads the name and then the word
 * list, in the order writeToParcel writes them, and CREATOR routes unparcelling through it.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserWord implements Parcelable {
	
	@SuppressWarnings("unchecked")
	public static final Creator  CREATOR = new UserWordCreator();
	
	private String mName = null;
	private List mWords = new ArrayList();
	
	public UserWord(String name, List words) {
		super();
		mName = name;
		mWords = words;
	}

	public UserWord(String name) {
		super();
		mName = name;
	}

	public UserWord(Parcel in) {
		super();
		mName = in.readString();
		// A fresh list is allocated because Parcel.readList appends into a list it is given rather
		// than creating one.
		mWords = new ArrayList();
		in.readList(mWords, String.class.getClassLoader());
	}
	
	/**
	 * A null list gives an empty string and a failure while building the JSON gives null; an empty
	 * list yields {"userword":[]}.
	 */
	public static String getJson(List useWords) {
		String json = "";
		if (useWords == null) {
			json = "";
		} else {
			try {
				JSONObject head = new JSONObject();
				JSONArray Useworgs = new JSONArray();
				for (Iterator iterator = useWords.iterator(); iterator.hasNext();) {
					UserWord useWord = (UserWord) iterator.next();
					JSONObject user = new JSONObject();
					JSONArray words = new JSONArray();
					List list = useWord.getWords();
					for (Iterator iterator1 = list.iterator(); iterator1.hasNext(); words.put((String) iterator1.next()));
					user.put("words", words);
					user.put("name", useWord.getName());
					Useworgs.put(user);
				}

				head.put("userword", Useworgs);
				json = head.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
		}
		return json;
	}

	/**
	 * Null or empty input gives an empty list; on malformed JSON, the entries parsed before the
	 * error are kept and returned.
	 */
	public static List parseJson(String json) {
		List userWords = new ArrayList();
		if( !TextUtils.isEmpty(json) )
		{
			try
			{
				JSONObject Orgs = new JSONObject(new JSONTokener(json));
				JSONArray Useworgs = Orgs.getJSONArray("userword");
				for(int i = 0; i < Useworgs.length(); i++)
				{
					JSONObject userworg = Useworgs.getJSONObject(i);
					JSONArray words = userworg.getJSONArray("words");
					List un = new ArrayList();
					for (int j = 0; j < words.length(); j++) {
						// Each element is turned into text with toString, so a number in the array
						// becomes its string form.
						un.add(words.get(j).toString());
					}
					
					UserWord useWord = new UserWord(userworg.getString("name"), un);
					userWords.add(useWord);
				}
			}
			catch(JSONException jsonexception)
			{
				jsonexception.printStackTrace();
			}
		}
		return userWords;
	}
	public String getName() {
		return mName;
	}
	
	public List getWords() {
		return mWords;
	}
	
	public void setWords(List list) {
		mWords = list;
	}
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mName);
		parcel.writeList(mWords);
	}
	
	private static class UserWordCreator implements Creator {
		
		public UserWord [] newArray(int i) {
			return new UserWord[i];
		}
	
		public UserWord createFromParcel(Parcel parcel) {
			return new UserWord(parcel);
		}
		
	}
}
