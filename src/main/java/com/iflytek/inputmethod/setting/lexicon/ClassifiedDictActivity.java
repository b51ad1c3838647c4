/*
 * Lists category dictionaries and lets the user load, unload or download them. reloadDicts
 * rebuilds the rows from three sources: ClassDictManager's local map, the loaded ids, and the
 * server pages collected in networkDicts. Loaded ids come from the bound keystroke input when
 * present, otherwise from ClassDictManager. Tapping the more row requests the next page of
 * operation 25 from lastDictIndex, and onOperation appends that page and rebuilds. A details
 * dialog leads to the download checks. A confirmation queues the download through
 * DownloadManagerHelper.
 */
package com.iflytek.inputmethod.setting.lexicon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.business.operation.entity.NetworkClassDictInfoItem;
import com.iflytek.business.operation.entity.NetworkClassDictsInfo;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.download.DownloadManager;
import com.iflytek.http.interfaces.HttpErrorCode;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ClassDictActionListener;
import unnamed.ClassDictAdapter;
import unnamed.ClassDictCallback;
import unnamed.ClassDictConfirmListener;
import unnamed.ClassDictInstallReceiver;
import unnamed.ClassDictManager;
import unnamed.DialogUtils;
import unnamed.DownloadManagerHelper;
import unnamed.KeystokeServiceConnection;
import unnamed.OperationCallback;
import unnamed.OperationHelper;

/**
 * Category dictionaries: the local ones (assets and downloaded) with a checkbox to load or unload
 * them, and below them the server's list (operation 25), fetched page by page with the "more" row.
 */
public class ClassifiedDictActivity extends ListActivity implements
		ClassDictCallback, OperationCallback, View.OnClickListener {

	/**
	 * Created in onCreate before the first reloadDicts, which hands it the rows; reloadDicts
	 * cannot run before that.
	 */
	private ClassDictAdapter adapter;
	/**
	 * Maps a dictionary id to its local ClassDictInfo. The whole map is replaced on every
	 * reloadDicts.
	 */
	private HashMap localDicts = new HashMap();
	/**
	 * Every server item received so far, in arrival order. It only grows; items already present
	 * locally at an equal or newer version are filtered out when the list is built, not removed
	 * here.
	 */
	private ArrayList networkDicts = new ArrayList();

	/**
	 * Null until the service connection sets it. While null, loaded marks come from
	 * ClassDictManager, and load or unload calls receive null.
	 */
	private KeystokeInput keystokeInput;
	private KeystokeServiceConnection serviceConnection;
	/**
	 * Holds the result of bindService; onDestroy unbinds only when this is true.
	 */
	private boolean serviceBound;

	/**
	 * Registered in onStart and unregistered in onStop, so install broadcasts are seen only while
	 * the activity is started.
	 */
	private BroadcastReceiver installReceiver = new ClassDictInstallReceiver(this);

	/**
	 * Created on the first tap of the more row; onStop cancels only when it exists.
	 */
	private OperationManager operationManager;
	/**
	 * Id of the latest page request, overwritten by each tap; onStop cancels this one.
	 */
	private long moreRequestId;
	/**
	 * Index of the last server item received, sent as the start of the next page request; 0 for
	 * the first.
	 */
	private int lastDictIndex = 0;
	/**
	 * Sum of the items received across pages, compared with the server's total. For example, pages
	 * of 10 and 15 against a total of 25 end further requests.
	 */
	private int totalDictCount = 0;
	/**
	 * Starts true so the first tap always sends a request.
	 */
	private boolean hasMoreDicts = true;

	private ProgressBar progressBar;
	private TextView moreTextView;
	/**
	 * The dialog tracked for dismissal; dismissDialog closes it and clears the reference.
	 */
	private Dialog dialog;
	/**
	 * The dictionary waiting for confirmation; it is set when the confirm dialog opens and cleared
	 * once its download is queued.
	 */
	private ClassDictInfo pendingDict;
	/**
	 * One toast is reused: the first message creates it, and later ones replace its text and show
	 * it again instead of stacking.
	 */
	private Toast toast;

	// Accessors used by the helper classes of this activity.

	public static void doAction(ClassifiedDictActivity activity, ClassDictInfo info) {
		// These static bridges let the helper classes reach private members; this one runs the
		// download checks for info.
		activity.startDownload(info);
	}

	public static void onConfirmed(ClassifiedDictActivity activity) {
		// Queues the pending dictionary if there is one; a second confirmation does nothing
		// because pendingDict is cleared.
		activity.downloadPendingDict();
	}

	public static void dismissDict(ClassifiedDictActivity activity) {
		activity.dismissDialog();
		activity.reloadDicts();
	}

	public static void showToast(ClassifiedDictActivity activity, String message) {
		activity.showToast(message);
	}

	public static void setKeystokeInput(ClassifiedDictActivity activity, KeystokeInput input) {
		activity.keystokeInput = input;
	}

	public static void onKeystokeInputReady(ClassifiedDictActivity activity) {
		// Rebuilds once the keystroke input is set, so loaded marks now come from the engine
		// instead of ClassDictManager.
		activity.reloadDicts();
	}

	private void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so later calls never touch a dismissed
		// dialog.
		dialog = null;
	}

	/**
	 * Rebuilds the list: a local header (state 254), the local dictionaries marked loaded (1) or
	 * not (2), then a network header (state 255) and the network dictionaries that are new (32) or
	 * newer than the local copy (33).
	 */
	private void reloadDicts() {
		// Read again on every rebuild, so dictionaries installed since the last rebuild appear.
		localDicts = ClassDictManager.getClassDictMap(this);
		List loadedIds = new ArrayList();
		if (keystokeInput != null) {
			Collection loaded = keystokeInput.getLoadedClassDictList();
			if (loaded != null) {
				Iterator iter = loaded.iterator();
				while (iter.hasNext()) {
					loadedIds.add(((ClassDictInfo) iter.next()).getDictId());
				}
			}
		} else {
			loadedIds = ClassDictManager.getLoadedDictIds();
		}

		ArrayList items = new ArrayList();
		// Header rows are empty ClassDictInfo objects that differ from real entries only by their
		// state.
		items.add(createHeader(254));
		Iterator iter = localDicts.values().iterator();
		while (iter.hasNext()) {
			ClassDictInfo info = (ClassDictInfo) iter.next();
			// For example, if the engine reports one loaded dictionary, only the local entry with
			// that id gets state 1; every other local entry gets 2.
			info.setState(loadedIds.contains(info.getDictId()) ? 1 : 2);
			items.add(info);
		}

		ArrayList shown = new ArrayList();
		for (int i = 0; i < networkDicts.size(); i++) {
			ClassDictInfo info = (ClassDictInfo) networkDicts.get(i);
			ClassDictInfo local = (ClassDictInfo) localDicts.get(info.getDictId());
			if (local == null) {
				info.setState(32);
				shown.add(info);
			} else if (local.getDictVersion() < info.getDictVersion()) {
				info.setState(33);
				shown.add(info);
			}
		}
		// The network header is added only when at least one server item survives the filter.
		if (!shown.isEmpty()) {
			items.add(createHeader(255));
			items.addAll(shown);
		}
		adapter.setItems(items);
	}

	private ClassDictInfo createHeader(int state) {
		ClassDictInfo header = new ClassDictInfo();
		header.setState(state);
		return header;
	}

	@Override
	public void onDictAction(ClassDictInfo info) {
		// Inflated without a parent because the dialog hosts the view.
		View details = getLayoutInflater().inflate(R.layout.class_dict_details_dialog, null);
		setDetail(details, R.id.dict_name, R.string.class_dict_name, info.getDictName());
		setDetail(details, R.id.dict_category, R.string.class_dict_category, info.getDictCategory());
		setDetail(details, R.id.dict_description, R.string.class_dict_description,
				info.getDictDescription());
		setDetail(details, R.id.dict_example, R.string.class_dict_example, info.getDictExamples());
		setDetail(details, R.id.dict_size, R.string.class_dict_size,
				String.valueOf(info.getDictSize()));
		// Closes any open dialog first so only the new one is tracked.
		dismissDialog();
		dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.class_dict_details)
				.setView(details)
				.setPositiveButton(R.string.button_text_download,
						new ClassDictActionListener(this, info))
				.setNegativeButton(R.string.button_text_cancel, null)
				.create();
		dialog.show();
	}

	/**
	 * A null value shows the label alone rather than the text null.
	 */
	private void setDetail(View parent, int viewId, int labelId, String value) {
		((TextView) parent.findViewById(viewId)).setText(getString(labelId)
				+ (value != null ? value : ""));
	}

	/**
	 * Loading stops at seven dictionaries (result 20), which is told by a toast.
	 */
	@Override
	public boolean onDictToggle(ClassDictInfo info, boolean enable) {
		if (enable) {
			int result = ClassDictManager.loadClassDict(this, info, keystokeInput);
			if (result == 20) {
				showToast(getString(R.string.class_dict_size_limit_tip));
			}
		} else {
			ClassDictManager.unloadClassDict(this, info, keystokeInput);
		}
		// Success is judged by whether the loaded state now matches the request, so a refused
		// load, such as one at the limit, returns false.
		return info.isLoaded() == enable;
	}

	/**
	 * Same download checks as a skin update: a task for this url already running, stopped or
	 * done is only told; otherwise the download is confirmed first.
	 */
	private void startDownload(ClassDictInfo info) {
		String url = ((NetworkClassDictInfoItem) info).getDownloadUrl();
		int status = DownloadManager.getInstance().checkDownload(url);
		// Statuses not listed fall to default and show nothing.
		switch (status) {
		case 901:
		case 902:
		case 904:
			showToast(getString(R.string.class_dict_is_downloading));
			break;
		case DownloadManager.DOWNLOAD_READY:
			// Kept here because the confirm listener receives only the activity and must know
			// which dictionary to download.
			pendingDict = info;
			dialog = DialogUtils.createConfirmDialog(this, null,
					getString(R.string.message_install_title), info.getDictName(),
					new ClassDictConfirmListener(this));
			dialog.show();
			break;
		case HttpErrorCode.SD_NOT_READY:
			showToast(getString(R.string.error_sdCardNotExist));
			break;
		case 900:
			showToast(getString(R.string.network_connection_exception));
			break;
		default:
			break;
		}
	}

	private void downloadPendingDict() {
		if (pendingDict != null) {
			DownloadManagerHelper.getInstance().addClassDict(
					((NetworkClassDictInfoItem) pendingDict).getDownloadUrl());
			// Cleared so a repeated confirmation cannot queue the same download twice.
			pendingDict = null;
		}
	}

	@Override
	public void onOperation(int operationType, int status, OperationInfo info) {
		// Results for other operation types are ignored and leave the more row as it is.
		if (operationType == 25) {
			if (status == 0 && info != null) {
				NetworkClassDictsInfo dictsInfo = (NetworkClassDictsInfo) info;
				List content = dictsInfo.getDictInfoList();
				if (content != null && !content.isEmpty()) {
					// Counts the items received, not the pages.
					totalDictCount += content.size();
					networkDicts.addAll(content);
					// The next request starts from the index of this page's last item. For
					// example, a page ending at index 40 makes the next tap request from 40.
					lastDictIndex = ((NetworkClassDictInfoItem) content.get(content.size() - 1))
							.getIndex();
					reloadDicts();
				} else {
					showToast(getString(R.string.no_more_class_dict));
				}
				// Also checked after an empty page, so reaching the total stops requests however
				// the last page ended.
				if (totalDictCount >= dictsInfo.getTotal()) {
					hasMoreDicts = false;
				}
			} else {
				// Any nonzero status or a null info is reported as a network failure.
				showToast(getString(R.string.network_connection_exception));
			}
			// Runs after success and failure alike, so the more row is clickable again after every
			// reply.
			resetMoreButton();
		}
	}

	private void resetMoreButton() {
		// Restores the idle look set up in onCreate; onStop uses it too.
		progressBar.setVisibility(View.GONE);
		moreTextView.setGravity(Gravity.CENTER);
		moreTextView.setText(R.string.get_more_class_dict);
		moreTextView.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		// The operation manager and its listener are set up only when the first page is requested.
		if (operationManager == null) {
			OperationHelper operationHelper = new OperationHelper(this);
			operationHelper.setListener(this);
			operationManager = operationHelper.getOperationManager();
		}
		if (hasMoreDicts) {
			progressBar.setVisibility(View.VISIBLE);
			moreTextView.setText(R.string.setting_waiting_button_text);
			// Stays disabled until onOperation or onStop resets it, so a second request cannot
			// start while one is pending.
			moreTextView.setClickable(false);
			// The returned id is kept so onStop can cancel this request.
			moreRequestId = operationManager.getResourceInfo(25, lastDictIndex);
		} else {
			showToast(getString(R.string.no_more_class_dict));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_list_more_layout);
		setTitle(R.string.setting_class_dict);
		progressBar = (ProgressBar) findViewById(R.id.setting_more_progressbar);
		// The layout must provide the more progress bar and text view; both are used without null
		// checks.
		moreTextView = (TextView) findViewById(R.id.setting_more_textview);
		moreTextView.setText(R.string.get_more_class_dict);
		moreTextView.setClickable(true);
		moreTextView.setOnClickListener(this);

		// The adapter must exist before the first reloadDicts call below.
		adapter = new ClassDictAdapter(this);
		adapter.setListener(this);
		setListAdapter(adapter);
		// The engine is not bound yet, so this first build takes loaded marks from
		// ClassDictManager until the service connects.
		reloadDicts();

		serviceConnection = new KeystokeServiceConnection(this, null);
		serviceBound = bindService(new Intent(this, ImDecoderService.class),
				serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.iflytek.inputmethod.action.install_complete");
		registerReceiver(installReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (operationManager != null) {
			// Cancels the latest page request and resets the row here, because onOperation is the
			// only other place that re-enables it.
			operationManager.cancel(moreRequestId);
			resetMoreButton();
		}
		unregisterReceiver(installReceiver);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps an open dialog from outliving its activity's window.
		dismissDialog();
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
		super.onDestroy();
	}
}
