/*
 * Runs an input method's background server work. It schedules config, notice, hot word, log,
 * dictionary and contact tasks on an alarm scheduler, sends requests through an operation manager
 * and handles the replies in onOperation. Voice usage and error logs are queued in a call log
 * manager and uploaded in batches of up to five, and each batch size is kept so the matching
 * success reply removes exactly that many. Run config replies set terminal ids and can start a
 * login; notice, update and hot word replies become menu entries. attach binds the decoder and
 * input service that contact sync needs, and stop releases them.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.entity.BasicInfo;
import com.iflytek.business.operation.entity.CallLog;
import com.iflytek.business.operation.entity.FeeInfo;
import com.iflytek.business.operation.entity.HotWordInfo;
import com.iflytek.business.operation.entity.LoginInfo;
import com.iflytek.business.operation.entity.NotifyInfo;
import com.iflytek.business.operation.entity.NotifyItem;
import com.iflytek.business.operation.entity.RunConfigInfo;
import com.iflytek.business.operation.entity.StatisticsLog;
import com.iflytek.business.operation.entity.UpdateInfo;
import com.iflytek.business.operation.entity.UpdateType;
import com.iflytek.business.operation.entity.UserDictInfo;
import com.iflytek.business.operation.impl.CallLogMgr;
import com.iflytek.business.operation.impl.IMEStatisticsMgr;
import com.iflytek.business.operation.interfaces.BlcListener;
import com.iflytek.business.operation.interfaces.BlcManager;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.contact.manager.ContactManager;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.renlerix.voiceinput42shandian.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class OperationCoordinator implements BlcManager, OperationCallback {
	private static final String TAG = OperationCoordinator.class.getSimpleName();

	private OperationHelper operationService;
	private OperationManager operationManager;
	private Context context;
	private InputDecode inputDecode;
	private InputMethodService inputService;
	private CallLogMgr callLogMgr;
	/**
	 * Size of the last user log batch sent; onOperation case 10 removes this many logs from the
	 * head of the queue on success.
	 */
	private int userLogsSent;
	/**
	 * Size of the last error log batch sent; onOperation case 11 removes this many logs on
	 * success.
	 */
	private int errorLogsSent;
	private IMEStatisticsMgr statisticsMgr;
	private NotifyListener notifier;
	private RunConfigInfo runConfig;
	/**
	 * Set when getRunConfig is called without a network; networkConnectionChanged sends the
	 * request once the network is back.
	 */
	private boolean runConfigPending;
	private BlcListener listener;
	/**
	 * onTimer, getRunConfig and networkConnectionChanged do nothing while this is false.
	 */
	private boolean enabled = true;
	private Random random;
	private AppEnvironment networkHelper;
	private AppConfig appConfig;
	private ContactManager contactManager;
	private AlarmScheduler scheduler;
	private DecoderBinder contactSync;
	
	private static int MINUTES_PER_DAY = 24 * 60;
	private static long ONE_MINUTE_MS = 1000 * 60;
	/**
	 * 60,000 ms × 1440 = 86,400,000 ms.
	 */
	private static long ONE_DAY_MS = ONE_MINUTE_MS * MINUTES_PER_DAY;
	
	/**
	 * Sets up the log managers, the operation service and the scheduler
	 * 
	 * @param context
	 */
	public OperationCoordinator(Context context) {
		this.context = context;
		callLogMgr = new CallLogMgr(context);
		statisticsMgr = new IMEStatisticsMgr(context);
		
		networkHelper = AppEnvironment.getInstance();
		appConfig = networkHelper.getAppConfig();
		operationService = new OperationHelper(context);
		operationService.setListener(this);
		operationService.setEnabled(false);
		operationManager = operationService.getOperationManager();
		runConfig = new RunConfigInfo();
		random = new Random();
		scheduler = new AlarmScheduler(context, this);
		contactManager = new ContactManager(context);
	}
	
	/**
	 * Schedules the dictionary upload unless the last backup is recent enough. The stored interval
	 * is reduced by one day before the check.
	 */
	private void scheduleLogUpload(long createTime) {
		// check dict upload time
		int autoBackupInterval = InputSettings.getAutoBackUpInterval();
		long reportDictSpan = InputSettings.getLastBackupDictTime();
		String reportDictTime = InputSettings.getLastBackupDictNetTime();
		
		// With interval 7 and a backup 5 days ago, 5 < 6, so the method returns; at 6 days it
		// schedules. A zero backup time or a blank recorded time always schedules.
		if (reportDictSpan != 0 && !reportDictTime.equals("")
				&& (reportDictTime.trim().length() != 0)) {
			autoBackupInterval--;
			if ((createTime - reportDictSpan < (autoBackupInterval * ONE_DAY_MS))) {
				return;
			}
		}
		// The trigger time is now plus a random number of minutes left in the day.
		scheduler.scheduleNetClassDict(createTime + randomTriggerOffset());
	}

	/**
	 * Stores the voice and handwriting switches and the uid and sid from the reply. When account,
	 * password and login sid are all stored, it logs in over the network, or restores the stored
	 * login state locally when offline.
	 */
	private void applyRunConfig(RunConfigInfo runConfigInfo) {
		InputSettings.setPVoiceUsable(runConfigInfo.isOpenPVoice());
		InputSettings.setCloudHandwriteUsable(runConfigInfo.isOpenCloudHW());
		
		InputSettings.setPVoiceBlc(runConfigInfo.getPVoice());
		InputSettings.setCloudHandwriteBlc(runConfigInfo
				.getCloudHW());
		InputSettings.setTerminalUid(runConfigInfo.getUid());
		appConfig.setUid(runConfigInfo.getUid());
		// getSid reads the runConfig field, so that field must already hold this reply, as
		// onOperation case 1 ensures.
		InputSettings.setTerminalSid(getSid());
		appConfig.setSid(getSid());
		
		String userAccount = InputSettings.getUserAccount();
		String password = InputSettings.getUserPassword();
		String sid = InputSettings.getTerminalLoginSid();
		if (!TextUtils.isEmpty(userAccount) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(sid)) {
			AppLogger.d(TAG, "start auto login");
			if (networkHelper.isNetworkAvailable()) {
	            operationManager.login(userAccount, password, sid, 
	            		2);
			} else {
				autoLogin();
			}
		}
	}

	/**
	 * Records the backup time both in milliseconds and as text; scheduleLogUpload reads both
	 * values.
	 */
	private void recordDictUpdateTime(UserDictInfo operationInfo) {
		long currentTime = System.currentTimeMillis();
		InputSettings.setLastBackupDictTime(currentTime);
		InputSettings.setLastBackupDictNetTime(formatTime(currentTime));
	}

	private void onUserDictDone(OperationInfo operationInfo) {
		recordDictUpdateTime((UserDictInfo)operationInfo);
		// Calendar.DAY_OF_WEEK is the constant 7, so a successful upload resets the interval to 7
		// days.
		InputSettings.setAutoBackUpInterval(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Schedules a contact sync at a random minute later today if either the cloud sync or the
	 * local sync is due.
	 */
	private void scheduleContactSync(long alarmTime) {
		boolean[] synflag = checkContactSyncNeeded(alarmTime);
		if (synflag[0] || synflag[1]) {
			scheduler.scheduleContactSync(alarmTime + randomTriggerOffset());
		}
	}

	/**
	 * @param now
	 * @return cloud sync needed and local sync needed
	 */
	private boolean[] checkContactSyncNeeded(long now) {
		long day = ONE_DAY_MS;
		long tCloudTime = InputSettings.getLastSynContactTime();
		long tLocalTime = InputSettings.getLastLocalSynContactTime();
		long tContantTime = contactManager.getLastContactsChangedTime();
		
		// A side is due when more than a day has passed since its last sync and contacts changed
		// after that sync, or it never ran (time 0). For example, a cloud sync 30 hours ago
		// followed by a contact change 2 hours ago is due; with no change since, it is not.
		boolean bCloudNeed = (now - tCloudTime > day)
				&& ((tContantTime > tCloudTime) || (tCloudTime == 0));
		boolean bLocalNeed = (now - tLocalTime > day)
				&& ((tContantTime > tLocalTime) || (tLocalTime == 0));
		return new boolean[]{bCloudNeed, bLocalNeed};
	}

	private String formatTime(long time) {
		// A new formatter is made on each call, using the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(time);
		return formatter.format(curDate);
	}

	/**
	 * Returns the run config, creating an empty one first if the field is null.
	 */
	private RunConfigInfo ensureRunConfig() {
		if (runConfig == null) {
			runConfig = new RunConfigInfo();
		}
		return runConfig;
	}
	/**
	 * Sends any nonzero number of user and error logs, up to five of each, and records each batch
	 * size for removal on success.
	 */
	private void uploadPendingLogs() {
		// limit to 5
		CallLog[] callLog = callLogMgr.getHeadUserLogs(5);
		if (callLog != null && callLog.length > 0) {
			userLogsSent = callLog.length;
			operationManager.updateUserLog(callLog);
		}
		CallLog[] errLog = callLogMgr.getHeadErrorLogs(5);
		if (errLog != null && errLog.length > 0) {
			errorLogsSent = errLog.length;
			operationManager.uploadErrorLog(errLog);
		}
	}

	/**
	 * Sends only a full batch of 5; fewer logs wait. Case 10 in onOperation removes as many as
	 * were sent on success.
	 */
	private boolean uploadUserLogs() {
		boolean upload = false;
		CallLog[] callLog = callLogMgr.getHeadUserLogs(5);
		if (callLog != null && callLog.length >= 5) {
			userLogsSent = callLog.length;
			operationManager.updateUserLog(callLog);
			upload = true;
		}
		return upload;
	}

	/**
	 * Like uploadUserLogs but for error logs: only a full batch of five is sent, and case 11
	 * removes errorLogsSent on success.
	 */
	private boolean uploadErrorLogs() {
		boolean upload = false;
		CallLog[] errLog = callLogMgr.getHeadErrorLogs(5);
		if (errLog != null && errLog.length >= 5) {
			errorLogsSent = errLog.length;
			operationManager.uploadErrorLog(errLog);
			upload = true;
		}
		return upload;
	}

	/**
	 * @return a random number of minutes left in the current day, in ms (callers add it to a time)
	 */
	private long randomTriggerOffset() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int minuteBase = hour * 60 + minute;
		// At 23:00, minuteBase is 1380 and range is 59, giving 0 to 58 minutes. At 23:59 range is
		// 0, so the offset is 0.
		int range = MINUTES_PER_DAY - minuteBase - 1;
		int triggerTimeF = 0;
		if (range <= 0) {
			triggerTimeF = 0;
		} else {
			triggerTimeF = random.nextInt(range);
		}
		return triggerTimeF * ONE_MINUTE_MS;
	}
	
	/**
	 * Restores the stored login state
	 */
	private void autoLogin() {
		String account = InputSettings.getUserAccount();
		String pwd = InputSettings.getUserPassword();
		String loginSid = InputSettings.getTerminalLoginSid();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)
				|| TextUtils.isEmpty(loginSid)) {
			return;
		}
		// Marks the user logged in locally without contacting the server.
		InputSettings.setUserLogin(true);
		AppEnvironment.getInstance().setLoginState(
				true, InputSettings.getUserAccount(),
				InputSettings.getUserId(),
				InputSettings.getTerminalLoginSid(),
				InputSettings.isVoicePersonal());
	}
	
	/**
	 * Cloud contact sync requires a nonzero personalized voice type that is switched on and
	 * usable, a network connection, and Wi-Fi when the type is 1.
	 */
	private boolean isSyncAllowed() {
		boolean bReturn = true;
		int type = InputSettings.getPVoice();
		if (type == 0
				|| !InputSettings.isOpenPersonalizeVoice()
				|| !InputSettings.isPVoiceUsable()) {
			// disabled
			bReturn = false;
		} else if (!AppEnvironment.getInstance().isNetworkAvailable()
				|| (type == 1 
				&& !networkHelper.isWifiNetworkType())) {
			// network not available or WLAN is configured
			// and current network is not WLAN
			bReturn = false;
		}
		return bReturn;
	}

	/**
	 * Periodic entry point, active only when enabled and the scheduler is idle. It schedules the
	 * config fetch when the last fetch was on another day. It schedules the notice, hot word and
	 * log tasks when the last notice fetch was on another day. Dictionary and contact tasks are
	 * scheduled when they are due.
	 */
	public void onTimer() {
		long createTime = System.currentTimeMillis();
		if (enabled && !scheduler.isBusy()) {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			int year = calendar.get(Calendar.YEAR);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			// The same Calendar is reused, so today's date, hour and minute must be read before
			// this overwrites it. The year and the day of year are compared.
			calendar.setTimeInMillis(InputSettings.getLastGetConfigTime());
			if (calendar.get(Calendar.DAY_OF_YEAR) != day || calendar.get(Calendar.YEAR) != year) {
				// The delay is random within the minutes left today. At 10:30, minuteBase is 630
				// and range is 809.
				int minuteBase = hour * 60 + minute;
				int range = MINUTES_PER_DAY - minuteBase - 1;
				int configDelayMinutes = 0;
				if (range <= 0) {
					configDelayMinutes = 0;
				} else {
					configDelayMinutes = random.nextInt(range);
				}
				AppLogger.d(TAG, "triggerTime0 = " + configDelayMinutes);
				scheduler.scheduleConfig(createTime + configDelayMinutes * ONE_MINUTE_MS);
			}
			calendar.setTimeInMillis(InputSettings.getLastGetNotifyTime());
			if (calendar.get(Calendar.DAY_OF_YEAR) != day || calendar.get(Calendar.YEAR) != year) {
				int minuteBase = hour * 60 + minute;
				int range = MINUTES_PER_DAY - minuteBase - 1;
				int noticeDelayMinutes = 0;
				if (range <= 0) {
					noticeDelayMinutes = 0;
				} else {
					noticeDelayMinutes = random.nextInt(range);
				}
				scheduler.scheduleNotice(createTime + noticeDelayMinutes * ONE_MINUTE_MS);
				
				// A positive check version pushes the hot word task back by that many days minus
				// one; a value of 3 adds two days.
				int nextDayVersion = InputSettings.getCheckVersion();
				if (nextDayVersion > 0) {
					int hotwordDelayMinutes = 0;
					if (range <= 0) {
						hotwordDelayMinutes = 0;
					} else {
						hotwordDelayMinutes = random.nextInt(range);
					}
					scheduler.scheduleHotword(
							createTime + hotwordDelayMinutes * ONE_MINUTE_MS
							+ (nextDayVersion - 1) * ONE_DAY_MS);
				}
				// The log task gets its own random delay; when range is 0 or less, the delay stays
				// 0.
				int triggerTimeX = 0;
				if (range > 0) {
					triggerTimeX = random.nextInt(range);
				}
				scheduler.scheduleLog(
						createTime + triggerTimeX * ONE_MINUTE_MS);
			}
			// The dictionary backup is considered only when auto backup is selected and the user
			// is logged in.
			if (InputSettings.getDicAutoBackUpSelected() != 0
					&& InputSettings.isUserLogin()) {
				scheduleLogUpload(createTime);
			}
			scheduleContactSync(createTime);
		}
	}
	
	/**
	 * A nonzero result or null info counts as failure. A failed login restores the stored login
	 * state. A failed dictionary upload sets the interval to Calendar.SUNDAY (1), which
	 * scheduleLogUpload reduces to 0, so the next timer schedules the upload again.
	 */
	@Override
	public void onOperation(int operationType, int result,
			OperationInfo operationInfo) {
		if (result != 0
				|| operationInfo == null) {
			switch (operationType) {
			case 2: // login
				autoLogin();
				break;

			case 9: // user dict
				InputSettings.setAutoBackUpInterval(Calendar.SUNDAY);
			default:
				break;
			}
			return;
		}
		switch (operationType) {
		case 1: // run config
			// The field is stored before applyRunConfig runs, because that method reads the sid
			// through getSid.
			runConfig = (RunConfigInfo) operationInfo;
			applyRunConfig(runConfig);
			break;
		case 2: // login
			LoginInfo loginInfo = (LoginInfo) operationInfo;
			if (loginInfo.isSuccessful()) {
				String userInfo = loginInfo.getDesc();
				InputSettings.setUserInfo(userInfo);
				InputSettings.saveLoginInfo(true,
						InputSettings.getUserAccount(),
						InputSettings.getUserId(),
						InputSettings.getUserPassword(),
						loginInfo.getSid(),
						loginInfo.isPersonal());
				AppEnvironment.getInstance().setLoginState(
						true, InputSettings.getUserAccount(),
						InputSettings.getUserId(), loginInfo.getSid(),
						loginInfo.isPersonal());
			} else {
				String failedDesc = loginInfo
						.getFailureDescription();
				// A validation failure clears the stored credentials and the login state; any
				// other failure keeps them and restores the stored state.
				if ("validatefailure".equalsIgnoreCase(failedDesc)) {
					InputSettings
							.saveLoginInfo(false, "",
									"", "", "",
									false);
					AppEnvironment.getInstance()
							.setLoginState(false, "", "",
									"", false);
				} else {
					autoLogin();
				}
			}
			break;
		case 4: // check version
			UpdateInfo updateInfo = (UpdateInfo) operationInfo;
			showUpdatePrompt(updateInfo.getUpdateType(), updateInfo
					.getUpdateVersion(), updateInfo.getUpdateInfo(),
					updateInfo.getDownloadUrl());
			break;
		case 6: // fee
			FeeInfo feeInfo = (FeeInfo) operationInfo;
			ensureRunConfig().setFeeInfo(feeInfo);
			onFeeInfo(feeInfo);
			break;
		case 20: // notify info
			NotifyInfo notifyInfo = (NotifyInfo) operationInfo;
			addNotifyItems(notifyInfo);
			break;
		case 9: // user dict
			onUserDictDone(operationInfo);
			break;
		case 11: // error log upload
			BasicInfo logUploadinfo = (BasicInfo) operationInfo;
			if (logUploadinfo.isSuccessful()) {
				// The logs sent are removed only after the server confirms.
				callLogMgr.removeHeadErrorLogs(errorLogsSent);
			}
			break;
		case 10: // user log upload
			logUploadinfo = (BasicInfo) operationInfo;
			if (logUploadinfo.isSuccessful()) {
				callLogMgr.removeHeadUserLogs(userLogsSent);
				// Once user logs are confirmed, error logs are sent next if a full batch is
				// waiting.
				uploadErrorLogs();
			}
			break;
		case 12: // statistics log upload
			BasicInfo logBasicInfo = (BasicInfo)operationInfo;
			if (logBasicInfo.isSuccessful()) {
	        	statisticsMgr.removePreImeStatistics();
	        }
			break;
		case 19: // hot word info
			HotWordInfo hInfo = (HotWordInfo)operationInfo;
			showHotWord(hInfo.isSuccessful(), hInfo.getTime(),
					hInfo.getLinkUrl(), hInfo.getUpgradeInfo());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Has no body here; onOperation case 6 calls it after the fee info is stored in the run
	 * config.
	 */
	public void onFeeInfo(FeeInfo feeInfo) {
	}

	/**
	 * Each notice item becomes a menu entry at index -16, with message id, type id and action id
	 * stored as start, end and length. The notifier is told with code 20 only when the item list
	 * is present.
	 */
	public void addNotifyItems(NotifyInfo notifyInfo) {
		if (!notifyInfo.isSuccessful()) {
			return;
		}
		ArrayList<NotifyItem> subItems = notifyInfo.getSubItemList();
		if (subItems != null) {
			for (NotifyItem notifyItem : subItems) {
				ChangeEvent entry = new ChangeEvent();
				entry.setTitle(notifyItem.getPrompt());
				entry.setIndex(-16);
				entry.setMessage(notifyItem.getDownUrl());
				entry.setKind(UpdateType2.NOTIFY);
				entry.setStart(notifyItem.getMsgId());
				entry.setEnd(notifyItem.getTypeId());
				entry.setLength(notifyItem.getActionId());
				MenuDataManager.getInstance().addOrReplaceItem(entry);
			}
			if (this.notifier != null) {
				notifier.onNotify(20);
			}
		}
	}

	/**
	 * Skips unvalidated pre-test builds, no-update replies and missing URLs. On pads only the
	 * listener is told. Elsewhere a menu entry at index -14 carries the URL, with a default title
	 * when the update text is empty.
	 */
	public void showUpdatePrompt(UpdateType updateType,
			String updateVersion, String updateInfo, String downloadUrl) {
		
		if ((PreTestManager.isPreTestVersion()
				&& !PreTestManager.isValidated())
				|| UpdateType.NoNeed == updateType
				|| downloadUrl == null) {
			return;
		}
		if (ThemeManager.getInstance().isAndroidPad()) {
			if (listener != null) {
				listener.onNewVersionValid(updateType, updateVersion, updateInfo, downloadUrl);
			}
		} else {
			ChangeEvent entry = new ChangeEvent();
			if (TextUtils.isEmpty(updateInfo)) {
				entry.setTitle(this.context
						.getString(R.string.message_default_ask_update_softwire));
			} else {
				entry.setTitle(updateInfo);
			}
			entry.setIndex(-14);
			entry.setMessage(downloadUrl);
			entry.setKind(UpdateType2.UPDATE);
			MenuDataManager.getInstance().addOrReplaceItem(entry);
		}
	}
	
	/**
	 * @param channel
	 * @param packageType
	 * @param version
	 */
	public void requestNotifyInfo(String channel,
			String packageType, String version) {
		synchronized (this) {
			// The fetch time is recorded even when offline, so onTimer will not schedule the
			// notice again that day.
			InputSettings.setLastGetNotifyTime(System.currentTimeMillis());
			if (networkHelper.isNetworkAvailable()) {
				operationManager.getNotifyInfo(channel, packageType, version);
			}
		}
	}
	
	public void setNotifyListener(NotifyListener notifier) {
		this.notifier = notifier;
	}
	/**
	 * Must run before syncContacts can act, because it sets the binder and input service that sync
	 * checks. It also starts watching for contact changes and tries a sync right away.
	 */
	public void attach(DecoderBinder imeBinder, 
			InputMethodService methodService) {
		contactSync = imeBinder;
		inputDecode = imeBinder.getInputDecode();
		inputService = methodService;
		contactManager.registerContentObserver();
		syncContacts();
	}
	/**
	 * @param hasNewHotWord
	 * @param createTime
	 * @param linkUrl
	 * @param upgradeInfo
	 */
	public void showHotWord(boolean hasNewHotWord, String createTime,
			String linkUrl, String upgradeInfo) {
		// Ignores replies that have no new data, an empty time or link, or a creation time equal
		// to the stored one. Pads also get the listener callback. Every accepted reply adds a menu
		// entry at -15 and sends code 19 to the notifier.
		String prevCreateTime = InputSettings.getHotWordTimestamp(context);
		if (!hasNewHotWord || TextUtils.isEmpty(
				createTime) || TextUtils.isEmpty(linkUrl)
				|| createTime.equals(prevCreateTime)) {
			return;
		}
		if (listener != null && ThemeManager.getInstance().isAndroidPad()) {
			listener.onGetHotWordInfo(hasNewHotWord,
					createTime, linkUrl, upgradeInfo);
		}
		ChangeEvent entry = new ChangeEvent();
		entry.setTitle(context.getString(R.string.setting_hot_word_has_new));
		entry.setSubtitle(upgradeInfo);
		entry.setIndex(-15);
		entry.setMessage(linkUrl);
		entry.setKind(UpdateType2.HOWWORD);
		entry.setDetail(createTime);
		MenuDataManager.getInstance().addOrReplaceItem(entry);
		
		if (notifier != null) {
			notifier.onNotify(19);
		}
	}

	@Override
	public void addVoiceErrorLog(int recognizeId, String desc) {
		// Error logs are dropped entirely when offline.
		if (!networkHelper.isNetworkAvailable()) {
			return;
		}

		CallLog errorLog = new CallLog();
		errorLog.setServiceResult(false);
		errorLog.setSID(getSid());
		errorLog.setErrorCode(String.valueOf(recognizeId));
		errorLog.setErrorDetails(desc);
		errorLog.setAp(appConfig.getApnType().toString());
		// Any exception here, including one from an empty task list, leaves the top activity
		// unset.
		try {
			ActivityManager activityManager = (ActivityManager) this.context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runList = activityManager
					.getRunningTasks(1);
			ActivityManager.RunningTaskInfo running = runList.get(0);
			errorLog.setTopActivity(running.topActivity.getClassName());
		} catch (Exception e) {
			// the top activity is left unset
		}
		callLogMgr.addErrorLog(errorLog);

		// User logs go first. Error logs are tried directly only when no full user batch was sent,
		// because a successful user upload sends the error logs itself.
		if (!uploadUserLogs()) {
			uploadErrorLogs();
		}
	}

	@Override
	public void addVoiceUseLog(CallLog callLog) {
		// The log is queued even when offline and goes out later, once a full batch exists.
		callLogMgr.addUserLog(callLog);

		if (networkHelper.isNetworkAvailable()) {
			if (!uploadUserLogs()) {
				uploadErrorLogs();
			}
		}
	}

	public void startScheduler() {
		scheduler.register();
	}

	/**
	 * After this, syncContacts returns early until attach is called again.
	 */
	public void stop() {
		scheduler.unregister();
		contactManager.unregisterObserver();
		inputService = null;
		inputDecode = null;
		contactSync = null;
	}

	public void requestServerInfo() {
		if (networkHelper.isNetworkAvailable()) {
			// check version and request hot word
			operationManager.checkVersion(true);
			String lastHotWordTimeStamp = InputSettings
				.getHotWordTimestamp(context);
			operationManager.getHotWordInfo(lastHotWordTimeStamp,
					InputSettings.getDefaultAccount());
		}
	}

	public void uploadDictionary() {
		if (networkHelper.isNetworkAvailable()) {
			if (InputSettings.getDicAutoBackUpSelected() != 0
					&& InputSettings.isUserLogin()) {
				// When a decoder is attached, user words are saved to the dictionary file before
				// the file is uploaded.
				if (inputDecode != null) {
					inputDecode.getKeystokeInput()
							.saveUserWordsToDictionary();
				}
				operationManager.uploadUserDict(
						InputSettings.getUserDictPath(context),
						InputSettings.getUserAccount(), 
						InputSettings.getUserPassword());
			}
		}
	}
	
	public void syncContacts() {
		if (AppLogger.isDebugLogging()) {
			AppLogger.i(TAG, "synContact");
		}
		
		if (contactSync == null
				|| inputService == null) {
			return;
		}
		boolean bSyncFlag = false;
		long createTime = System.currentTimeMillis();
		boolean[] synflag = checkContactSyncNeeded(createTime);
		// Cloud sync also needs isSyncAllowed, while local sync needs only its due check. The
		// import runs if either one remains true.
		bSyncFlag = synflag[0];
		if (synflag[0]) {
			bSyncFlag = isSyncAllowed();
		}
		if (bSyncFlag || synflag[1]) {
			contactSync.startImport(
					inputService.isInputViewShown(),
					bSyncFlag, synflag[1]);
		}
	}
	@Override
	public StatisticsLog getIMEStatistics() {
		return statisticsMgr.getIntradayLog(true);
	}
	@Override
	public String getLoginSid() {
		// Returns an empty string rather than null when there is no login sid.
		return appConfig == null 
				|| TextUtils.isEmpty(appConfig.getLoginSid()) ? 
				"" : appConfig.getLoginSid();
	}
	@Override
	public void getRunConfig(BlcListener listener) {
		// Stores the listener. When online, it requests the config and records the time; otherwise
		// it marks the request pending for networkConnectionChanged.
		synchronized (this) {
			this.listener = listener;
			if (enabled) {
				if (networkHelper.isNetworkAvailable()) {
					runConfigPending = false;
					operationManager.getRunConfig();
					InputSettings.setLastGetConfigTime(System.currentTimeMillis());
				} else {
					runConfigPending = true;
				}
			}
		}
	}
	@Override
	public String getSid() {
		// Returns null until a run config exists.
		return runConfig==null? null : runConfig.getSid();
	}
	@Override
	public void loadLog() {
		// Restores the log queues from the values saveLog stored.
		callLogMgr.loadCallLog(InputSettings.getLastVoiceLogId());
		statisticsMgr.loadStatLog(InputSettings.getLastImeStatistics());
	}
	@Override
	public void networkConnectionChanged() {
		if (enabled && runConfigPending && networkHelper.isNetworkAvailable()) {
			runConfigPending = false;
			operationManager.getRunConfig();
			InputSettings.setLastGetConfigTime(System.currentTimeMillis());
		}
	}
	@Override
	public void saveLog() {
		InputSettings.setLastVoiceLogId(callLogMgr.getCallLog());
		InputSettings.setLastImeStatistics(statisticsMgr.getStatLog());
	}
    @Override
    public boolean uploadStatisticsLog() {
        boolean upload = false;
        if (networkHelper.isNetworkAvailable()) {
        	StatisticsLog[] statLog = statisticsMgr.getPreImeStatistics();
        	if (statLog != null && statLog.length > 0) {
        		operationManager.uploadStatisticsLog(statLog);
        		uploadPendingLogs();
        		upload = true;
        	}
        }
        return upload;
    }
}
