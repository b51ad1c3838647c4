/*
 * Shows the keyboard skins in one list and lets the user install, delete, update or fetch more of
 * them. localSkins is the list the adapter displays; it is rebuilt on the calling thread, while
 * the downloaded and pending lists are filled by a SkinLoadThread and network pages arrive through
 * onOperation. Every page received is kept in networkSkins and merged into pendingSkins by file
 * name against the other lists. The entries that localSkins lacks are then copied into it.
 * reloadSkinList, refreshAllLists and onOperation lock on the activity while they touch these
 * lists, and install and delete work runs on new threads behind a progress dialog.
 */
package com.iflytek.inputmethod.setting.skin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.business.operation.entity.NetworkSkinInfo;
import com.iflytek.business.operation.entity.NetworkSkinInfoItem;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.download.DownloadManager;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.DialogUtils;
import unnamed.InstallManager;
import unnamed.OperationCallback;
import unnamed.OperationHelper;
import unnamed.RatedItem;
import unnamed.ResourceManager;
import unnamed.SkinApplyTask;
import unnamed.SkinDeleteListener;
import unnamed.SkinFileCheckTask;
import unnamed.SkinHandler;
import unnamed.SkinInstallReceiver;
import unnamed.SkinInstallTask;
import unnamed.SkinItem;
import unnamed.SkinItemListener;
import unnamed.SkinListAdapter;
import unnamed.SkinLoadThread;
import unnamed.SkinPath;
import unnamed.ValueUtils;

public class SettingSkinActivity extends ListActivity implements
		View.OnClickListener, OperationCallback, SkinItemListener {

	/**
	 * Given localSkins as its main list and networkSkins as its extra list in initViews.
	 */
	private SkinListAdapter skinAdapter;
	/**
	 * Rows the adapter displays: a title row at index 0, the skins from listFiles mode 1, then the
	 * entries appendNetworkSkins copies in.
	 */
	private ArrayList localSkins;
	private ArrayList downloadedSkins;
	/**
	 * Staging list filled by loadPendingSkins and mergeNetworkSkins; network title rows and
	 * network items land here before appendNetworkSkins copies the new ones into localSkins.
	 */
	private ArrayList pendingSkins;
	/**
	 * Every network skin received so far; each page is appended, so mergeNetworkSkins re-examines
	 * all of them on each call.
	 */
	private ArrayList networkSkins;

	private OperationManager operationManager;
	/**
	 * Id of the latest more-skins request, handed to cancel in onStop.
	 */
	private long moreRequestId;
	private Toast toast;

	private SkinLoadThread loaderThread;

	private ProgressBar progressBar;

	private TextView moreTextView;

	/**
	 * Paging cursor: the id of the last item of the latest non-empty page, sent as the start point
	 * of the next request; 0 before any page.
	 */
	private int lastSkinId = 0;
	/**
	 * Running count of network items received, compared with the server total; pages of 10, 10 and
	 * 5 against a total of 25 reach 25 on the third page and set hasMoreSkins false.
	 */
	private int totalSkinCount = 0;
	private boolean hasMoreSkins = true;

	private ProgressDialog progressDialog;

	/**
	 * Worker started by onSkinDelete, kept so a tap while it runs starts nothing new.
	 */
	private Thread downloadThread;

	/**
	 * Handles messages sent from worker threads.
	 */
	private Handler messageHandler = new SkinHandler(this);

	/**
	 * Registered in onStart and unregistered in onStop for the install-complete action.
	 */
	private BroadcastReceiver installReceiver = new SkinInstallReceiver(this);

	// Accessors used by the helper classes of this activity.

	public static SkinListAdapter getSkinAdapter(SettingSkinActivity activity) {
		return activity.skinAdapter;
	}

	public static void toastResource(SettingSkinActivity activity, int resourceID) {
		activity.showToastRes(resourceID);
	}

	public static void toastMessage(SettingSkinActivity activity, String message) {
		activity.showToast(message);
	}

	public static ProgressDialog getProgressDialog(SettingSkinActivity activity) {
		return activity.progressDialog;
	}

	public static ArrayList getDownloadedSkins(SettingSkinActivity activity) {
		return activity.downloadedSkins;
	}

	public static ArrayList getLocalSkins(SettingSkinActivity activity) {
		return activity.localSkins;
	}

	public static ArrayList getPendingSkins(SettingSkinActivity activity) {
		return activity.pendingSkins;
	}

	public static void refreshLists(SettingSkinActivity activity) {
		activity.refreshAllLists();
	}

	public static Handler getMessageHandler(SettingSkinActivity activity) {
		return activity.messageHandler;
	}

	/**
	 * Find an item in a list by its filename.
	 * 
	 * @param name
	 *            The file name to look for.
	 * @param source
	 *            The source list to be searched.
	 * @return The found <code>SkinItem</code> or <code>null</code> if not
	 *         found.
	 */
	private SkinItem findSkinByFileName(String name, List source) {
		// Linear scan that returns the first match, so with duplicate file names the earliest row
		// wins; an empty list or no match gives null.
		for (int i = 0; i < source.size(); i++) {
			// Title rows (type -1) are skipped.
			if (((SkinItem) source.get(i)).getType() == -1) {
				continue;
			}
			SkinItem item = (SkinItem) source.get(i);
			if (item.getFileName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * A wrapper function for <code>showToast()</code>.
	 * 
	 * @param resourceID
	 *            The resource id of desired string to be displayed in a Toast.
	 */
	private void showToastRes(int resourceID) {
		showToast(getString(resourceID));
	}

	/**
	 * Display a Toast with notification message.
	 * 
	 * @param message
	 *            The message string to be displayed.
	 */
	private void showToast(String message) {
		// One Toast is created lazily and reused for every later message.
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		} else {
			// Below API level 11 the showing toast is cancelled before its text changes; on later
			// levels the text is replaced in place and show is called again.
			if (AppEnvironment.getInstance().getSdkVersion() < 11) {
				toast.cancel();
			}
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * Display main components of the skin page.
	 */
	private void initViews() {
		// The lists must exist before setSkins and setExtraSkins receive them below.
		localSkins = new ArrayList();
		downloadedSkins = new ArrayList();
		pendingSkins = new ArrayList();
		networkSkins = new ArrayList();

		ListView list = getListView();
		progressBar = (ProgressBar) findViewById(R.id.setting_more_progressbar);
		moreTextView = (TextView) findViewById(R.id.setting_more_textview);
		moreTextView.setText(R.string.setting_skin_more_button_text);
		moreTextView.setClickable(true);
		moreTextView.setOnClickListener(this);
		skinAdapter = new SkinListAdapter(this, list);
		skinAdapter.setSkins(localSkins);
		skinAdapter.setExtraSkins(networkSkins);
		skinAdapter.setActionListener(this);
		list.setAdapter(skinAdapter);

		// Fills localSkins at once and starts the background load of the other lists.
		reloadSkinList();
	}

	/**
	 * Reload the downloaded and pending lists and merge in the network skins.
	 */
	private void refreshAllLists() {
		// Appends downloaded and pending skins and reruns the merge under the activity lock
		// without clearing the lists first; reloadSkinList is what clears them.
		synchronized (this) {
			loadDownloadedSkins();
			loadPendingSkins();
			mergeNetworkSkins();
		}
	}

	private void loadLocalSkins() {
		// The title row goes in first, so the first real local skin, if any, sits at index 1.
		localSkins.add(new SkinItem(null, null, getResources().getString(
				R.string.setting_skin_local_list_title), null, null,
				-1, null, null, 0));
		String[] localSkinList = ValueUtils.listFiles(this, "skin",
				".is", 1);
		if (localSkinList != null) {
			for (int i = 0; i < localSkinList.length; i++) {
				// Loading stops early once the activity is finishing, leaving a partial list.
				if (isFinishing()) {
					break;
				}
				RatedItem skinInfo = ResourceManager.getInstance().loadResource(
						localSkinList[i], 1, null);
				// Entries that fail to load or have no summary are left out silently.
				if (skinInfo != null && skinInfo.getSummary() != null) {
					SkinItem skinItem = new SkinItem(skinInfo.getIcon(), null,
							skinInfo.getSummary(), skinInfo.getDetail(),
							localSkinList[i], 1,
							null, null, skinInfo.getRating());
					skinItem.setInstalled(true);
					localSkins.add(skinItem);
				}
			}
		}
	}

	private void loadDownloadedSkins() {
		String[] downloadedSkinList = ValueUtils.listFiles(this, "skin",
				".is", 0);
		if (downloadedSkinList != null) {
			for (int i = 0; i < downloadedSkinList.length; i++) {
				if (isFinishing()) {
					break;
				}
				// Skips the file matching the entry at index 1 of localSkins, the first row after
				// the local title.
				if (downloadedSkinList[i].equals(((SkinItem) localSkins.get(1)).getFileName())) {
					continue;
				}
				RatedItem skinInfo = InstallManager.getInstance().getThemeInfo(
						downloadedSkinList[i], 0);
				// Only theme info with rating level 0 is listed; anything else, including an
				// unreadable file, is removed from the files/skin folder, and message 9 goes to
				// the handler when removal succeeds.
				if (skinInfo != null && skinInfo.ratingLevel() == 0) {
					String fileName = skinInfo.getFooter();
					// The footer may carry a folder prefix; everything up to the first separator
					// is dropped, e.g. "skin/blue.is" becomes "blue.is", before comparing with
					// local file names.
					if (fileName.contains(File.separator)) {
						fileName = fileName.substring(fileName.indexOf(File.separator) + 1);
					}
					SkinItem existingSkin = findSkinByFileName(fileName, localSkins);
					if (existingSkin == null) {
						SkinItem skinItem = new SkinItem(skinInfo.getIcon(),
								null, skinInfo.getSummary(),
								skinInfo.getDetail(), downloadedSkinList[i],
								0, null, null,
								skinInfo.getRating());
						skinItem.setInstalled(true);
						downloadedSkins.add(skinItem);
					}
				} else {
					String skinPath = getFilesDir().getAbsolutePath() + File.separator
							+ "skin" + File.separator + downloadedSkinList[i];
					if (InstallManager.getInstance().removeFile(skinPath)) {
						messageHandler.sendEmptyMessage(9);
					}
				}
			}
		}
	}

	private void loadPendingSkins() {
		String[] pendingSkinList = ValueUtils.listFiles(this, "skin",
				".is", 2);
		if (pendingSkinList != null) {
			for (int i = 0; i < pendingSkinList.length; i++) {
				if (isFinishing()) {
					break;
				}
				// Pending packages are read from SkinPath.skinPath joined with the listed name,
				// not from the files directory.
				String skinFile = SkinPath.skinPath + pendingSkinList[i];
				RatedItem skinInfo = InstallManager.getInstance().parseThemePkg(skinFile);
				if (skinInfo != null && skinInfo.getSummary() != null) {
					// Packages that parse but have a rating level other than 0 are neither listed
					// nor deleted.
					if (skinInfo.ratingLevel() == 0) {
						// The footer is checked against all three lists so a package already shown
						// as local, downloaded or pending is added once.
						boolean duplicated = findSkinByFileName(
								skinInfo.getFooter(), localSkins) != null;
						if (!duplicated) {
							duplicated = findSkinByFileName(
									skinInfo.getFooter(), downloadedSkins) != null;
						}
						if (!duplicated) {
							duplicated = findSkinByFileName(
									skinInfo.getFooter(), pendingSkins) != null;
						}
						if (!duplicated) {
							SkinItem skinItem = new SkinItem(
									skinInfo.getIcon(), null,
									skinInfo.getSummary(), skinInfo.getDetail(),
									skinInfo.getFooter(),
									2,
									pendingSkinList[i], null, skinInfo.getRating());
							skinItem.setInstalled(false);
							pendingSkins.add(skinItem);
						}
					}
				} else {
					// A package that cannot be parsed or has no summary is deleted, and message 9
					// goes to the handler if that worked.
					File pendingFile = new File(skinFile);
					if (pendingFile.delete()) {
						messageHandler
								.sendEmptyMessage(9);
					}
				}
			}
		}
	}

	private void mergeNetworkSkins() {
		if (networkSkins != null) {
			boolean listTitleAdded = false;
			// Each network item is reset to not installed and not available, then looked up by
			// file name in the local, downloaded and pending lists in that order; existingSkin
			// holds the first hit.
			for (int i = 0; i < networkSkins.size(); i++) {
				if (isFinishing()) {
					break;
				}
				SkinItem item = (SkinItem) networkSkins.get(i);
				item.setInstalled(false);
				item.setAvailable(false);
				boolean existed = false;
				SkinItem existingSkin = findSkinByFileName(item.getFileName(),
						localSkins);
				if (existingSkin != null) {
					existed = true;
				}
				if (!existed) {
					existingSkin = findSkinByFileName(item.getFileName(),
							downloadedSkins);
					if (existingSkin != null) {
						existed = true;
					}
				}
				if (!existed) {
					existingSkin = findSkinByFileName(item.getFileName(),
							pendingSkins);
					if (existingSkin != null) {
						existed = true;
					}
				}
				// A network title row is appended to pendingSkins on every call that reaches the
				// first network item, ahead of that item.
				if (!listTitleAdded) {
					pendingSkins
							.add(new SkinItem(null, null, getResources()
									.getString(
											R.string.setting_skin_network_list_title),
									null, null, -1, null,
									null, 0));
					listTitleAdded = true;
				}
				if (!existed) {
					pendingSkins.add(item);
				} else {
					// An existing type 3 item is added again only as an update when its version is
					// higher than the existing skin's, e.g. 1.2 over 1.0, and it is not already in
					// pendingSkins.
					if (item.getType() == 3) {
						if (item.getVersionNumber() > existingSkin
								.getVersionNumber()
								&& !pendingSkins.contains(item)) {
							item.setNetworkUpdate(true);
							pendingSkins.add(item);
						}
					}
				}
			}
		}
	}

	/**
	 * Refresh the whole skin list.
	 */
	public void reloadSkinList() {
		synchronized (this) {
			localSkins.clear();
			loadLocalSkins();
			skinAdapter.notifyDataSetChanged();
			// The other two lists are cleared and refilled by a new SkinLoadThread only when no
			// earlier one is alive, so a call during a load leaves them to the running thread.
			if (loaderThread == null || !loaderThread.isAlive()) {
				downloadedSkins.clear();
				pendingSkins.clear();
				loaderThread = new SkinLoadThread(this);
				loaderThread.start();
			}
		}
	}

	@Override
	public void onOperation(int operationType, int status,
			OperationInfo info) {
		synchronized (this) {
			switch (operationType) {
			// Response to a request for more network skins.
			case 18:
				// Status 0 means a page arrived; any other status shows the network error toast.
				// The footer is reset below in both cases.
				if (status == 0) {
					NetworkSkinInfo networkSkin = (NetworkSkinInfo) info;
					if (networkSkin != null) {
						List content = networkSkin.getSkinInfoList();
						List<SkinItem> skinList = new ArrayList<SkinItem>();

						if (content != null && !content.isEmpty()) {
							totalSkinCount += content.size();

							float version = 0;
							AppLogger.d(
									"skin",
									"content.size() = " + content.size());
							// Each server item becomes a type 3 row; a missing version string
							// counts as 0, otherwise it is parsed as a float for comparison with
							// installed versions.
							for (int i = 0; i < content.size(); i++) {
								if (((NetworkSkinInfoItem) content.get(i))
										.getVersion() != null) {
									version = Float
											.valueOf(((NetworkSkinInfoItem) content
													.get(i)).getVersion());
								} else {
									version = 0;
								}
								skinList.add(new SkinItem(
										null,
										((NetworkSkinInfoItem) content
												.get(i)).getImageUrl(),
										((NetworkSkinInfoItem) content
												.get(i)).getName(),
										((NetworkSkinInfoItem) content
												.get(i)).getDesc(),
										((NetworkSkinInfoItem) content
												.get(i)).getFileName(),
										3,
										null,
										((NetworkSkinInfoItem) content
												.get(i)).getSkinUrl(),
										version));
							}

							// skinList holds one entry per content item, so this is the id of the
							// page's last item.
							lastSkinId = ((NetworkSkinInfoItem) content
									.get(skinList.size() - 1)).getId();
						}

						// Counts items received, not items shown, against the server total.
						if (totalSkinCount >= networkSkin.getTotal()) {
							this.hasMoreSkins = false;
						}
						if (!skinList.isEmpty()) {
							// A page made only of already-known skins leads straight to the next
							// request while more exist, instead of waiting for another tap.
							boolean skinAppended = appendNetworkSkins(skinList);
							if (!skinAppended) {
								if (this.hasMoreSkins) {
									moreRequestId = operationManager
											.getMoreSkinInfo(String
													.valueOf(lastSkinId));
								} else {
									this.showToastRes(R.string.setting_skin_no_more_message);
								}
							}
						} else {
							this.showToastRes(R.string.setting_skin_no_more_message);
						}
					}
				} else {
					this.showToastRes(R.string.network_connection_exception);
				}
				// The footer returns to its clickable state whatever the outcome, undoing what
				// onClick set.
				progressBar.setVisibility(View.GONE);
				moreTextView.setGravity(Gravity.CENTER);
				moreTextView.setText(R.string.setting_skin_more_button_text);
				moreTextView.setClickable(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSkinSelected(SkinItem item) {
		// Non-cancelable, indeterminate dialog kept in progressDialog, where getProgressDialog
		// exposes it.
		progressDialog = ProgressDialog.show(this, null,
				InstallManager.getInstance().getFormattedMessage(
						R.string.message_install_waiting_format,
						1), true, false);
		Thread installThread = new Thread(new SkinInstallTask(this, item));
		installThread.start();
	}

	/**
	 * Adds a page to networkSkins, reruns the merge, copies into localSkins each pending entry it
	 * lacks, and returns true only when the last pending entry is not a title row.
	 */
	public boolean appendNetworkSkins(List newSkins) {
		boolean appended = false;
		if (newSkins != null) {
			networkSkins.addAll(newSkins);
			mergeNetworkSkins();
			List skinsToAdd = new ArrayList();
			for (int i = 0; i < pendingSkins.size(); i++) {
				if (((SkinItem) pendingSkins.get(i)).getFileName() != null) {
					SkinItem existingSkin = findSkinByFileName(
							((SkinItem) pendingSkins.get(i)).getFileName(),
							localSkins);
					boolean duplicate = (existingSkin != null);
					if (!duplicate) {
						skinsToAdd.add(pendingSkins.get(i));
					} else {
						// A type 3 entry whose file name is already local is copied only as an
						// update when its version is higher and the same object is not yet in
						// localSkins.
						if (((SkinItem) pendingSkins.get(i)).getType() == 3) {
							if (((SkinItem) pendingSkins.get(i))
									.getVersionNumber() > existingSkin
									.getVersionNumber()
									&& !localSkins.contains(pendingSkins.get(i))) {
								((SkinItem) pendingSkins.get(i))
										.setNetworkUpdate(true);
								skinsToAdd.add(pendingSkins.get(i));
							}
						}
					}
				} else if (((SkinItem) pendingSkins.get(i)).getType() == -1) {
					// Entries without a file name are copied only when they are title rows whose
					// name localSkins lacks; since the merge re-adds the network title on each
					// call, this keeps one copy.
					boolean duplicate = false;
					Iterator iter = localSkins.iterator();
					while (iter.hasNext()) {
						if (((SkinItem) pendingSkins.get(i)).getName().equals(
								((SkinItem) iter.next()).getName())) {
							duplicate = true;
						}
					}
					if (!duplicate) {
						skinsToAdd.add(pendingSkins.get(i));
					}
				}
			}
			// When nothing on the page was new, the merge leaves the title row last, so false
			// tells onOperation to fetch the next page.
			if (((SkinItem) pendingSkins.get(pendingSkins.size() - 1))
					.getType() != -1) {
				appended = true;
			}
			localSkins.addAll(skinsToAdd);
			skinAdapter.notifyDataSetChanged();
		}
		return appended;
	}

	@Override
	public void onSkinDelete(SkinItem item) {
		// Only one such worker runs at a time; a call while downloadThread is alive is ignored.
		if (downloadThread == null || !downloadThread.isAlive()) {
			downloadThread = new Thread(new SkinApplyTask(this, item));
			downloadThread.start();
		}
	}

	@Override
	public void onSkinInstall(SkinItem item) {
		// Acts only on installed items, which are marked not installed before the dialog and the
		// SkinFileCheckTask thread start.
		if (item.isInstalled()) {
			item.setInstalled(false);
			progressDialog = ProgressDialog.show(this, null, getResources()
					.getString(R.string.message_delete_waiting), true, false);

			Thread deleteThread = new Thread(new SkinFileCheckTask(
					SettingSkinActivity.this, item));
			deleteThread.start();
		}
	}

	@Override
	public void onSkinUpdate(SkinItem item) {
		String fileName = item.getSkinUrl();
		// Looked up by the item's skin URL; 901, 902 and 904 all give the downloading toast, 0
		// asks for confirmation, 801 and 900 give the storage and network messages, and other
		// codes do nothing.
		int status = DownloadManager.getInstance().checkDownload(fileName);
		switch (status) {
		case 901:
		case 902:
		case 904:
			this.showToastRes(R.string.message_theme_is_downloading);
			break;
		case 0:
			AlertDialog updateConfirm = (AlertDialog) DialogUtils.createConfirmDialog(
					this,
					null,
					getResources()
							.getString(R.string.message_install_title),
					getString(R.string.setting_skin_network_message),
					new SkinDeleteListener(SettingSkinActivity.this,
							fileName, item));
			updateConfirm.show();
			break;
		case 801:
			showToast(getString(R.string.error_sdCardNotExist));
			break;
		case 900:
			this.showToast(getString(R.string.network_connection_exception));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Built on the first tap with this activity as listener, so replies arrive in onOperation.
		if (operationManager == null) {
			OperationHelper operationHelper = new OperationHelper(this);
			operationHelper.setListener(this);
			operationManager = operationHelper.getOperationManager();
		}
		if (hasMoreSkins) {
			progressBar.setVisibility(View.VISIBLE);
			moreTextView
					.setText(R.string.setting_waiting_button_text);
			// Stays unclickable until onOperation or onStop resets it.
			moreTextView.setClickable(false);
			moreRequestId = operationManager.getMoreSkinInfo(String
					.valueOf(lastSkinId));
		} else {
			showToastRes(R.string.setting_skin_no_more_message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_list_more_layout);
		this.setTitle(R.string.setting_skin_title);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		// Paired with the unregister in onStop.
		intentFilter.addAction("com.iflytek.inputmethod.action.install_complete");
		registerReceiver(installReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (operationManager != null) {
			// Cancels any request still in flight and resets the footer for when the activity
			// returns.
			operationManager.cancel(moreRequestId);
			progressBar.setVisibility(View.GONE);
			moreTextView.setGravity(Gravity.CENTER);
			moreTextView.setText(R.string.setting_skin_more_button_text);
			moreTextView.setClickable(true);
		}
		unregisterReceiver(installReceiver);
	}
}
