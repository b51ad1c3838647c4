/*
 * Turns numeric download type and error codes into localized strings and queues downloads with the
 * shared DownloadManager. Every add method saves into one temporary folder on external storage
 * except addStrokePackage, which saves to the stroke map path. A single lazily created instance
 * holds that folder, and both getInstance overloads return whichever instance was created first,
 * so the first call fixes the folder. The add methods differ only in the type code and flags they
 * pass.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.iflytek.download.DownloadManager;
import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

/**
 * DownloadManagerHelper
 */
public class DownloadManagerHelper
{
	/**
	 * Set by whichever getInstance overload runs first; later calls of either overload reuse it.
	 */
	private static DownloadManagerHelper instance;
	
	/**
	 * Target folder for every queued download except stroke packages; it ends in /download/temp
	 * under the external storage root.
	 */
	private String downloadDir;
	
	private DownloadManagerHelper()
    {
		downloadDir = SDCardHelper.getExternalStorageDirectory() + "/download/temp";
	}

    /**
     * Builds the same relative folder as the no-argument constructor but takes the root from the
     * platform Environment API.
     */
    private DownloadManagerHelper(Context context)
    {
		downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/temp";
	}

	public static DownloadManagerHelper getInstance()
    {
		if (instance == null)
        {
			instance = new DownloadManagerHelper();
		}

		return instance;
	}

	/**
	 * Same lazy creation as getInstance(); an existing instance is returned unchanged, whichever
	 * constructor made it.
	 */
	public static DownloadManagerHelper getInstance(Context context)
    {
		if (instance == null)
        {
			instance = new DownloadManagerHelper(context);
		}

		return instance;
	}
	
	/*=======================================================================*/
	// Help functions
	/*=======================================================================*/
	public static String getDownloadTypeName(Context context, int type)
    {
		String downloadTypeName = null;

		// Code 7 and any code not listed fall through to the unknown-type label; for example, type
		// 9 yields downloadType_unknown.
		switch (type)
        {
			case 1:
				downloadTypeName = context.getString(R.string.downloadType_theme_package);
                break;
			case 2:
				downloadTypeName = context.getString(R.string.classdict_desc);
                break;
			case 3:
				downloadTypeName = context.getString(R.string.downloadType_application);
                break;
			case 4:
				downloadTypeName = context.getString(R.string.downloadType_user_dictionary);
                break;
			case 5:
				downloadTypeName = context.getString(R.string.downloadType_stroke_package);
                break;
			case 8:
				downloadTypeName = context.getString(R.string.downloadType_mmp_application);
                break;
			case 6:
				downloadTypeName = context.getString(R.string.downloadType_hotword_dictionary);
                break;
			default:
				downloadTypeName = context.getString(R.string.downloadType_unknown);
		}

		return downloadTypeName;
	}

	public static String getErrorMessage(Context context, int error)
    {
		// Codes 1 to 699 all collapse into one general HTTP message, while 0 and codes from 700 up
		// are looked up one by one. For example, 404 gives http_error_general, 802 gives
		// http_error_space_not_enough, and 750 or any negative code gives http_error_unknown.
		String msg = "";

		// general error
		if (error > 0 && error < 700)
        {
			msg = context.getString(R.string.http_error_general);
		}
        else
        {
			// detail error code
			int msgId = R.string.http_error_unknown;
			// The switch has no default branch, so msgId keeps its unknown-error value when no
			// case matches.
			switch (error)
            {
                // general error
				case 0:
					msgId =  R.string.http_error_ok;
                    break;
				case 701:
					msgId =  R.string.http_error_bad_request;
                    break;
				case 702:
					msgId =  R.string.http_error_network_exception;
                    break;
				case 710:
					msgId =  R.string.http_error_data;
                    break;

                // file and storage error  
				case 801:
					msgId = R.string.http_error_sd_not_ready;
                    break;
				case 802:
					msgId = R.string.http_error_space_not_enough;
                    break;
                case 811:
                    msgId = R.string.http_error_file_name_invalid;
                    break;
				case 812:
					msgId = R.string.http_error_file_not_found;
                    break;
				case 813:
					msgId = R.string.http_error_file_is_empty;
                    break;
				case 814:
					msgId = R.string.http_error_file_read_exception;
                    break;
				case 815:
					msgId = R.string.http_error_file_write_exception;
                    break;
				case 816:
					msgId = R.string.http_error_file_create_failed;
                    break;

                // SDCard can only be read 
                case 803:
                    msgId = R.string.download_sdcard_read_only;
                    break;
			}

            // The lookup runs once after the switch, so every detailed code, matched or not,
            // resolves through the same call.
            msg = context.getString(msgId);
		}

		return msg;
	}
	
	/*=======================================================================*/
	// Interface with DownloadManager 
	/*=======================================================================*/
	public void addDownload(int type, String url, boolean visibleToDownloads)
    {
		// Passes visibleToDownloads as the third argument. The other flags are fixed and match
		// addApplication, so the two differ only in the type code.
		DownloadManager.getInstance().add(url, downloadDir, visibleToDownloads,
				false, type, true, false);
	}

	public void addUserDictionary(String url)
    {
		// Uses the six-argument add overload with type 4, the code getDownloadTypeName labels as a
		// user dictionary, and the third argument fixed to false.
		DownloadManager.getInstance().add(url, downloadDir, false, false,
				4, false);
	}

	public void addApplication(String url, boolean needNotification)
    {
		// Equivalent to addDownload(3, url, needNotification).
		DownloadManager.getInstance().add(url, downloadDir, needNotification,
				false, 3, true, false);
	}
	
    public void addStrokePackage(String url)
    {
        // Uses a longer add overload that starts with a null argument and saves into
        // StrokePackageManager.getStrokeMapPath() instead of downloadDir, with type 5.
        DownloadManager.getInstance().add(null, url, StrokePackageManager.getStrokeMapPath(), false, false,
                5, false, false, true);
    }

    public void addHotwordDictionary(String url, boolean needNotification)
    {
        // Same six-argument form as addUserDictionary, with type 6 and the third argument taken
        // from needNotification.
        DownloadManager.getInstance().add(url, downloadDir, needNotification,
                false, 6, false);
    }

    /**
     * 下载主题压缩包
     * 
     * @param url
     *                下载URL
     */
    public void addThemePackage(String url)
    {
        // The third argument is always true here, unlike addUserDictionary; type 1 matches the
        // theme-package label.
        DownloadManager.getInstance().add(url, downloadDir, true, false,
                1, false);
    }

    /**
     * 下载分类词条内容
     * 
     * @param url
     *                下载URL
     */
    public void addClassDict(String url)
    {
        // Same flags as addThemePackage but type 2, which getDownloadTypeName labels with
        // classdict_desc.
        DownloadManager.getInstance().add(url, downloadDir, true, false,
                2, false);
    }
}
