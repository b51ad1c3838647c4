/*
 * Keeps a process-wide cache of the last number saved for each contact name, keyed by name, and
 * lets callers save, look up and remove entries. Each new name or changed number starts a lazily
 * created low-priority HandlerThread and posts an EmptyTask to it.
 */
package com.iflytek.contact.manager;

import android.os.Handler;
import android.os.HandlerThread;

import com.iflytek.contact.entities.ContactInfo;
import com.iflytek.util.log.Logging;

import java.util.HashMap;

/**
 * 管理最后添加的那个联系人
 *
 */

public class ContactCompareManager {
	/**
	 * Static, so every caller in the process shares one name-to-ContactInfo map.
	 */
	private static HashMap cache = new HashMap();

	private static HandlerThread handlerThread;
	private static Handler handler;

	private static void startWorkerThread() {
		if (cache == null || cache.size() == 0) {
			Logging.d("ViaFly_ContactCompareManager", "contact info cache is null or size is 0");
			return;
		}

		// The thread and handler are created on first use and reused for every later post.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("ContactCompareManager_work_thread");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
			handlerThread.setPriority(Thread.MIN_PRIORITY);
		}

		handler.post(new EmptyTask());
	}

	public static void deleteLastContactInfo(String name) {
		if (cache == null || cache.size() == 0) {
			Logging.d("ViaFly_ContactCompareManager", "contact info hash map is null or size is 0");
			return;
		}

		if (cache.containsKey(name)) {
			cache.remove(name);
		}
	}

	public static ContactInfo getLastContactInfo(String name) {
		if (cache == null || cache.size() == 0) {
			Logging.d("ViaFly_ContactCompareManager", "contact info hash map is null or size is 0");
			return null;
		}

		if (cache.containsKey(name)) {
			return (ContactInfo) cache.get(name);
		} else {
			return null;
		}
	}

	public static void saveLastContactInfo(String name, String number) {
		if (name == null || number == null) {
			Logging.d("ViaFly_ContactCompareManager", "name or number is null");
			return;
		}

		ContactInfo contactInfo = new ContactInfo();
		contactInfo.mName = name;
		contactInfo.mNumber = number;

		// A new name is stored; an existing one is updated in place only when its stored number is
		// non-null and differs, so saving the same pair twice posts nothing.
		if (cache == null || !cache.containsKey(contactInfo.mName)) {
			cache.put(contactInfo.mName, contactInfo);
			startWorkerThread();
		} else {
			if (((ContactInfo) cache.get(contactInfo.mName)).mNumber != null && !((ContactInfo) cache
					.get(contactInfo.mName)).mNumber.equals(number)) {
				((ContactInfo) cache.get(contactInfo.mName)).mNumber = number;
				startWorkerThread();
			}
		}
	}
}
