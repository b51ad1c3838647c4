/*
 * Front end for contact and call-log access. The constructor picks an accessor for the platform
 * level and wraps it in a ContactHelper, and most query methods forward to the helper or accessor,
 * returning null or false when it is absent. The async methods run the name and call-log queries
 * on new low-priority threads, and the observers write the change timestamps held here. Imported
 * numbers are kept both in memory and in the private file contacts.tmp, one per line, with the
 * static lock guarding the two together.
 */
package com.iflytek.contact.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.iflytek.contact.accessor.ContactAccessorImpl;
import com.iflytek.contact.accessor.SystemContactAccessor;
import com.iflytek.contact.interfaces.ContactAccessor;
import com.iflytek.contact.interfaces.ContactListener;
import com.iflytek.contact.util.ContactHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯录工具管理类。
 *
 */
public class ContactManager {
	/**
	 * Log tag shared with the observers in this package.
	 */
	static final String TAG = ContactManager.class.getSimpleName();

	private Context context = null; // 上下文对象。
	/**
	 * Static, so it guards contacts.tmp across all ContactManager instances in the process.
	 */
	private static Object lock = new Object(); // 锁对象。
	/**
	 * Null means not loaded yet; getLastImportContacts then reads the file.
	 */
	private List importedContacts = null; // 导入的联系人。
	private ContactObserver contactObserver;// 联系人变化观察者
	private CallLogObserver callLogObserver;// 通话记录变化观察者

	private ContactAccessor accessor = null; // 通讯录访问对象。
	/**
	 * Package-private so the tasks and observers in this package can query through it.
	 */
	ContactHelper helper = null;// 联系人助手
	/**
	 * Written by ContactObserver on each contacts change.
	 */
	long lastContactsChangedTime = 0L;
	/**
	 * Written by CallLogObserver to hold call log refreshes to one per ten seconds.
	 */
	long lastCallLogChangedTime = 0L;

	/**
	 * 构造ContactManager对象。
	 * 
	 * @param context
	 */
	public ContactManager(Context context) {
		super();
		this.context = context;
		// Build.VERSION.SDK is the API level as a string; levels above 4 use ContactAccessorImpl,
		// and 4 and below use SystemContactAccessor.
		if (Integer.parseInt(Build.VERSION.SDK) > 4)
			accessor = new ContactAccessorImpl(this.context);
		else
			accessor = new SystemContactAccessor(this.context);

		helper = new ContactHelper(context, accessor);
	}

	/**
	 * 异步查询通话记录
	 */
	public void asyncQueryCallLogContactInfo() {
		// Each call starts its own thread, so repeated calls run their queries in parallel.
		Thread workerThread = new Thread(new CallLogQueryTask(this));

		workerThread.setPriority(Thread.MIN_PRIORITY);
		workerThread.start();
	}

	/**
	 * 异步获得所有联系人姓名
	 */
	public void asyncQueryContactsName(ContactListener l) {
		// The listener is called on the worker thread, not on the caller's thread.
		Thread workerThread = new Thread(new ContactNamesTask(this, l));

		workerThread.setPriority(Thread.MIN_PRIORITY);
		workerThread.start();
	}

	/**
	 * 删除导入的联系人数据。
	 */
	public void deleteCurrentImportContacts() {
		// After this, the next getLastImportContacts finds no file and returns an empty list.
		synchronized (lock) {
			// 将联系人数据设置为null。
			importedContacts = null;
			// 删除联系人存储文件。
			context.deleteFile("contacts.tmp");
		}
	}

	public Uri getContactUri() {
		return accessor != null ? accessor.getContactUri() : null;
	}

	/**
	 * 获得上次联系人变化时间
	 */
	public long getLastContactsChangedTime() {
		return lastContactsChangedTime;
	}

	/**
	 * 读取上次导入的联系人数据。
	 */
	public List getLastImportContacts() {
		BufferedReader reader = null;

		// Loads only once; later calls return the cached list until deleteCurrentImportContacts
		// clears it.
		if (importedContacts == null) {
			synchronized (lock) {
				importedContacts = new ArrayList();

				FileInputStream fis = null;
				InputStreamReader isr = null;

				try {
					fis = context.openFileInput("contacts.tmp");
					isr = new InputStreamReader(fis);
					reader = new BufferedReader(isr);

					String number = null;

					// Empty lines are skipped; a missing or unreadable file leaves the list empty
					// or partly filled.
					while ((number = reader.readLine()) != null) {
						if (number.length() > 0) {
							importedContacts.add(number);
						}
					}
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally {
					// Closing the reader also closes the streams it wraps, so the later closes
					// repeat it.
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ioe) {
						}
					}
					if (isr != null) {
						try {
							isr.close();
						} catch (IOException ioe) {
						}
					}
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException ioe) {
						}
					}
				}
			}
		}

		return importedContacts;
	}

	/**
	 * 检查通讯录中是否存在该号码
	 *
	 * @return True包含，false不包含
	 */
	public boolean hasContactNumber(String number) {
		return helper != null ? helper.hasPhoneNumber(number) : false;
	}

	public void insertNewContacts(String name, String number) {
		if (accessor != null)
			accessor.insertContact(name, number);
	}

	public String[] queryAllContactsName() {
		return helper != null ? helper.getAllContactNames() : null;
	}

	/**
	 * 查询通话记录总的方法
	 */
	public List queryCallLogList() {
		return helper != null ? helper.queryCallLogContactSets() : null;
	}

	public String queryContactId(String name) {
		return accessor != null ? accessor.queryContactId(name) : null;
	}

	/**
	 * 根据电话号码，查询该号码对应的联系人名称
	 */
	public String queryContactNameByNumber(String number) {
		return helper != null ? helper.getContactNameByNumber(number) : null;
	}

	/**
	 * 根据制定联系人，查询该联系人对应的联系人对象，包括对应的所有的email和phone信息
	 */
	public ArrayList queryContactSetByName(boolean bFuzzyQuery, String name) {
		return helper != null ? helper.queryContactSetByName(bFuzzyQuery, name) : null;
	}

	/**
	 * 根据姓名、是否快速查找
	 */
	public ArrayList queryContactSetByNames(boolean bIsFuzzyQuery, List listName) {
		return helper != null ? helper.queryContactSetByNames(bIsFuzzyQuery, listName) : null;
	}

	/**
	 * 注册联系人变化观察者
	 */
	public void registerContentObserver() {
		contactObserver = new ContactObserver(this);
		// Watches the accessor's contact URI and its descendants; a notification only updates
		// lastContactsChangedTime.
		context.getContentResolver().registerContentObserver(accessor.getContactUri(), true, contactObserver);
	}

	/**
	 * 存储导入的联系人数据。
	 * 
	 * @param contacts
	 */
	public void saveCurrentImportContacts(List contacts) {
		BufferedWriter writer = null;
		if (contacts != null) {
			synchronized (lock) {
				// The in-memory list is replaced before writing, so it holds the new list even if
				// the file write fails.
				this.importedContacts = contacts;

				FileOutputStream fos = null;
				OutputStreamWriter osw = null;

				try {
					fos = context.openFileOutput("contacts.tmp", Context.MODE_PRIVATE);
					osw = new OutputStreamWriter(fos);
					writer = new BufferedWriter(osw);

					Iterator iterator = contacts.iterator();

					while (iterator.hasNext()) {
						String number = (String) iterator.next();

						// One number per line, matching the reader in getLastImportContacts.
						writer.write(number);
						writer.write('\n');
					}

					writer.flush();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException ioe) {
						}
					}
					if (osw != null) {
						try {
							osw.close();
						} catch (IOException ioe) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ioe) {
						}
					}
				}
			}
		}
	}

	/**
	 * 注销监听
	 */
	public void unregisterObserver() {
		// Each observer is unregistered only if it was created.
		if (contactObserver != null) {
			context.getContentResolver().unregisterContentObserver(contactObserver);
			contactObserver = null;
		}
		if (callLogObserver != null) {
			context.getContentResolver().unregisterContentObserver(callLogObserver);
			contactObserver = null;
		}
	}

}
