/*
 * Keeps a web app's files current by seeding the WebView cache from local copies and by fetching
 * newer files from the network through a hidden WebView. getFullURL must be called first: it
 * stores the three base URLs, compares the local manifest's lastFileModifiedTime with the one
 * saved in SharedPreferences, and on a newer time copies the local files into the cache.
 * startUpdateCheck then loads the network manifest.html, whose script calls setManifestInfo
 * through the bridge. When that time is newer, each listed file is loaded in turn, and every
 * finished page advances the index. The listener receives start, progress and finish events, and
 * the saved time is updated only when new files were applied.
 */
package com.iflytek.mmp.core.webappUpdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.webkit.CacheManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.iflytek.util.log.Logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends WebView so that loading each listed network URL goes through the WebView's own fetch and
 * caching.
 */
public class WebAppUpdateManager extends WebView
{
	public final static int LOCAL_UPDATE = 0;
	
	public final static int NETWORK_UPDATE = 1;
	
	public static String LOCAL_PREX = "file://";
	
	public static String ASSET_SCHEMA = "file:///android_asset/";
	
	public static String DATA_SCHEMA = "file:///data/data/";
	
	private static String LAST_FILE_MODIFIED_TIME = "lastFileModifiedTime";
	
	private static String MANIFEST_FILE_NAME = "manifest.html";
	
	private static final String SHARED_PREFS_FILE_NAME = "webAppUpdate";
	
	private static final String tag = WebAppUpdateManager.class.getSimpleName();
	
	private SharedPreferences sharedPreferences;
	
	private SharedPreferences.Editor editor;
	
	private UpdateListener updateListener;
	
	private Context context;
	
	/**
	 * Position in updateManifestInfo.fileList of the file being loaded. It is reset to 0 by
	 * updateFromNetwork and bumped by updateNext.
	 */
	private int updatedFilesIndex;
	
	/** 网络基础url */
	private String netBaseUrl;
	
	/** 本地保存的url */
	private String localBaseUrl;
	
	/** 相对首页地址  */
	private String relativeHomeUrl;
	
	/** manifest文件信息 */
	private WebAppUpdateManifestInfo updateManifestInfo;
	
	/** 更新开始的时间 */
	private long updateBeginTime;
	
	public WebAppUpdateManager(Context context, UpdateListener updateListener)
	{
		super(context);
		
		this.initView(context);
		
		this.context = context;
		this.updateListener = updateListener;
		this.sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
		this.editor = sharedPreferences.edit();
		this.updateManifestInfo = new WebAppUpdateManifestInfo();
		
		this.addJavascriptInterface(new ManifestBridge(), "WebAppUpdate");
	}
	
	/** What the manifest page calls, and nothing more of this web view. */
	private class ManifestBridge
	{
		/**
		 * The annotation lets the manifest page's script reach this method as
		 * WebAppUpdate.setManifestInfo(json), the name registered in the constructor.
		 */
		@JavascriptInterface
		public void setManifestInfo(String jobjStr)
		{
			WebAppUpdateManager.this.setManifestInfo(jobjStr);
		}
	}
	
	private class IFlyWebViewClient extends WebViewClient
	{
		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);
			
			Logging.i(tag, "onLoadResource, url is " + url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			Logging.i(tag, "onPageFinished, url is " + url + " ,updatedFilesIndex is " + updatedFilesIndex);
			
			// Each finished page other than the manifest counts as one downloaded file. The
			// manifest's own completion is excluded because it drives the flow through the bridge
			// call instead.
			if (!url.endsWith(MANIFEST_FILE_NAME))
			{
				updateNext();
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			Logging.i(tag, "onPageStarted, url is " + url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			Logging.i(tag, "onReceivedError, errorCode is " + errorCode + " ,description is: " + description + " ,failingUrl is " + failingUrl);
		}
	}
	
	/** 转换为16进制 */
	private void appendAsHex(int number, StringBuffer result)
	{
		
		try
		{
			// Tries CacheManager's private appendAsHex by reflection. When that is unavailable,
			// the fallback below left-pads to eight hex digits, so the file names match either
			// way.
			Method appendAsHexMethod = CacheManager.class.getDeclaredMethod("appendAsHex", int.class, StringBuffer.class);
			appendAsHexMethod.setAccessible(true);
		
			appendAsHexMethod.invoke(null, number, result);
		}
		catch (Exception e)
		{
			Logging.w(tag, "appendAsHex reflect error, so use the default code", e);
			String hex = Integer.toHexString(number);
			// Worked example: 255 gives "ff", length 2, so six zeros are added, giving "000000ff".
			// A negative hash already has eight digits, matches no case and gets no padding.
			switch (hex.length())
			{
				case 1:
				{
					result.append("0000000");
					break;
				}
				case 2:
				{
					result.append("000000");
					break;
				}
				case 3:
				{
					result.append("00000");
					break;
				}
				case 4:
				{
					result.append("0000");
					break;
				}
				case 5:
				{
					result.append("000");
					break;
				}
				case 6:
				{
					result.append("00");
					break;
				}
				case 7:
				{
					result.append("0");
					break;
				}
			}
			result.append(hex);
		}
	}
	
	/** 拷贝文件 */
	private boolean copyFilesToWebviewCache(String path)
	{
		try
		{
			File webviewCache = new File(context.getCacheDir() + "/webviewCache");
			if (!webviewCache.exists())
			{
				webviewCache.mkdirs();
			}
			
			String[] files;
			
			if(localBaseUrl.startsWith(ASSET_SCHEMA))
			{
				files = context.getResources().getAssets().list(path); 
			}
			else
			{
				File dir = new File(localBaseUrl.split(LOCAL_PREX)[1] + path);
				
				if(dir.isDirectory())
				{
					files = dir.list();
				}
				else
				{
					files = new String[]{dir.getPath()};
				}
			}

			for (int i = 0; i < files.length; i++)
			{
				String fileName = files[i];
				// A name containing a dot is treated as a file and anything else as a directory to
				// recurse into. A dot-free file or a dotted directory is therefore misclassified.
				if (fileName.contains("."))
				{
					String filePath = path + "/" + fileName;
					
					InputStream inputStream = null;
					
					if(localBaseUrl.startsWith(ASSET_SCHEMA))
					{
						inputStream = context.getAssets().open(filePath);
					}
					else 
					{
						String fullPath = localBaseUrl.split(LOCAL_PREX)[1] + filePath;
						inputStream = new FileInputStream(fullPath);
					}
					
					// The cache entry is keyed by the network URL the page will later request, not
					// by the local path. The hex of that URL's hashCode becomes the file name
					// inside webviewCache.
					String url = netBaseUrl + filePath;
					StringBuffer urlBuff = new StringBuffer(8);
					
					appendAsHex(url.hashCode(), urlBuff);
					String hashCodeKey = urlBuff.toString();
					
					File cacheFile = new File(webviewCache, hashCodeKey);
					
					if (cacheFile.exists())
					{
						cacheFile.delete();
					}
					
					OutputStream outputStream = new FileOutputStream(cacheFile);
					
					byte[] buffer = new byte[1024];
			        int count = 0;
			        while ((count = inputStream.read(buffer)) > 0)
			        {
			        	outputStream.write(buffer, 0, count);
			        }
			        
					// Every copied file is recorded with the manifest time that
					// judgeIsUpdateFromLocal stored before this copy ran.
					String lastFileModifiedTime = updateManifestInfo.lastFileModifiedTime;
					String mimeType = "";
					
					// The MIME type is chosen by file suffix. Any other extension is recorded with
					// an empty MIME type.
					if(filePath.endsWith("html") || filePath.endsWith("htm"))
					{
						mimeType = "text/html";
					}
					else if(filePath.endsWith("js"))
					{
						mimeType = "application/x-javascript";
					}
					else if(filePath.endsWith("css"))
					{
						mimeType = "text/css";
					}
					else if(filePath.endsWith("png"))
					{
						mimeType = "image/png";
					}
					else if(filePath.endsWith("jpg"))
					{
						mimeType = "image/jpeg";
					}
					else if(filePath.endsWith("gif"))
					{
						mimeType = "image/gif";
					}
					
					long contentLength = cacheFile.length();
					
					inputStream.close();
					outputStream.flush();
					outputStream.close();
					
					WebViewDatabaseHelper webViewDatabaseHelper = WebViewDatabaseHelper.getInstance(context);
					webViewDatabaseHelper.insertCacheItem(url, hashCodeKey, lastFileModifiedTime, mimeType, contentLength);
				}
				else
				{
					// Recursion returns its own boolean, which is ignored here. A failure inside a
					// subdirectory is logged but the outer copy still returns true.
					copyFilesToWebviewCache(path + "/" + fileName);
				}
			}
			
			return true;
		}
	    catch (Exception e)
	    {
	    	Logging.e(tag, "copyFiles error", e);
	    	
			return false;
	    }
	}
	
    private void deleteAll(String path) 
    {
        File file = new File(path);
        if(!file.exists())
        {
            return;
        }
        
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so a file path skips the loop and is deleted
        // directly. A directory is emptied first because File.delete removes only empty
        // directories.
        if(file.isDirectory() && children != null)
        	for(File child : children)
        	{
        		if(child.isDirectory())
        		{
        			deleteAll(child.getPath());
        		}
        		else
        		{
        			child.delete();
        		}
        	}
        
        file.delete();
    }

	private String getKey()
	{
		return localBaseUrl + getRelativeHomeDir(relativeHomeUrl) + "_" + LAST_FILE_MODIFIED_TIME;
	}
	
	private String getManifestRelativeUrl(String relativeHomeUrl)
	{
		// Keeps everything before the last slash, so app/pages/index.html maps to
		// app/pages/manifest.html. A URL with no slash makes subSequence(0, -1) throw.
		return relativeHomeUrl.subSequence(0, relativeHomeUrl.lastIndexOf("/")) + "/" + MANIFEST_FILE_NAME;
	}

	private String getRelativeHomeDir(String relativeHomeUrl)
	{
		// Keeps the text before the first slash, so app/pages/index.html gives app. A URL without
		// a slash throws here.
		return relativeHomeUrl.subSequence(0, relativeHomeUrl.indexOf("/")).toString();
	}
	
	private void initView(Context context)
	{
		this.setId(101);
		
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginsEnabled(true);
		
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		this.setWebViewClient(new IFlyWebViewClient());
	}
	
	private boolean judgeIsUpdateFromLocal()
	{
		boolean result = false;
		
		try
		{
			// Set to true up front. Every later exit path either leaves it true, sets it false, or
			// throws into the catch that sets it false.
			result = true;
			
			String lastFileModifiedTime = "";
			
			String manifestRelativeUrl = getManifestRelativeUrl(relativeHomeUrl);
			
			InputStream inputStream = null;
			
			if(localBaseUrl.startsWith(ASSET_SCHEMA))
			{
				inputStream = context.getAssets().open(manifestRelativeUrl);
			}
			else
			{
				inputStream = new FileInputStream(localBaseUrl.split(LOCAL_PREX)[1] + manifestRelativeUrl);
			}
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = reader.readLine();
			
			while (line != null) 
			{
				if (line.contains(LAST_FILE_MODIFIED_TIME))
				{
					// A manifest line like lastFileModifiedTime: '<time>', yields <time>, with
					// quotes removed and the trailing comma stripped further down. A matching line
					// with neither ":'" nor ": '" is skipped and the search goes on.
					if (line.indexOf(":\'") != -1)
					{
						lastFileModifiedTime = line.split(":\'")[1];
						lastFileModifiedTime = lastFileModifiedTime.replaceAll("'", "");
					}
					else if (line.indexOf(": \'") != -1)
					{
						lastFileModifiedTime = line.split(": \'")[1];
						lastFileModifiedTime = lastFileModifiedTime.replaceAll("'", "");
					}
					else
					{
						line = reader.readLine();
						
						continue;
					}
					
					break;
				}
				
				line = reader.readLine();
			}
			
			inputStream.close();
			
			int length = lastFileModifiedTime.length();
			
			// When no line matched, the time is empty, so lastIndexOf and length - 1 are both -1.
			// substring(0, -1) then throws and the method returns false.
			if(lastFileModifiedTime.lastIndexOf(",") == length -1)
			{
				lastFileModifiedTime = lastFileModifiedTime.substring(0, length - 1);
			}
			
			// With no saved time, an early fixed default is used, so a first run normally counts
			// the local files as newer.
			String savedLastFileModifiedTime = sharedPreferences.getString(getKey(), "Thu, 1 Jan 1970 00:00:01 GMT");
			
			Date newLastModified = new Date(lastFileModifiedTime);
			Date savedLastModifiedTime = new Date(savedLastFileModifiedTime);

			if (newLastModified.after(savedLastModifiedTime))
			{
				// Stored here so that both the cache copy and updateComplete use the manifest's
				// time.
				updateManifestInfo.lastFileModifiedTime = lastFileModifiedTime;
			}
			else
			{
				result = false;
			}
		}
		catch (Exception e)
		{
			Logging.e(tag, "judgeIsUpdateFromLocal error", e);
			
			result = false;
		}

		Logging.i(tag, "judgeIsUpdateFromLocal end, rusult is " + result);
		
		return result;
	}
	
	private void updateBegin(int updateType)
	{
		Logging.i(tag, "updateBegin, updateType : " + updateType);
		
		updateListener.onUpdateStart(updateType);
		
		// Kept so that updateComplete can log how long the update took.
		updateBeginTime = System.currentTimeMillis();
	}
	
	private void updateComplete(int updateType, boolean hasNewFileUpdate)
	{
		Logging.i(tag, "updateComplete, updateType : " + updateType +		
				" ,hasNewFileUpdate : " + hasNewFileUpdate + " ,duration time : " + (System.currentTimeMillis() - updateBeginTime));

		if (hasNewFileUpdate)
		{
			// The time is saved only on a real update, so a failed or empty run is retried next
			// time. commit writes synchronously before the listener is told.
			editor.putString(getKey(), updateManifestInfo.lastFileModifiedTime);
			editor.commit();
		}
		
		updateListener.onUpdateFinish(updateType, hasNewFileUpdate);
		
		Toast.makeText(context, "UpdateComplete", Toast.LENGTH_LONG).show();
	}
	
	private void updateFile(int updateFileIndex)
	{
		int updateFileSize = updateManifestInfo.fileList.size();
		
		Logging.i(tag, "updateFile, index is " + updateFileIndex + " ,fileList size is " + updateFileSize);
		
		// The bound checks the field updatedFilesIndex rather than the argument. Every caller
		// passes that same field.
		if(updateFileSize > 0 && updatedFilesIndex < updateFileSize)
		{
			String fileName = updateManifestInfo.fileList.get(updateFileIndex);
			
			loadUrl(netBaseUrl + fileName);
			
			Logging.i(tag, "updateFile start, url is " + fileName);
		}
	}
	
	private void updateFromLocal()
	{
		updateBegin(LOCAL_UPDATE);
		
		String relativeHomeDir = getRelativeHomeDir(relativeHomeUrl);
			
		boolean result = copyFilesToWebviewCache(relativeHomeDir);
		
		if (result)
		{
			// Only files under the data directory are deleted after a successful copy; assets are
			// read-only. Deleting them means the next run finds no manifest there, and the check
			// returns false.
			if(localBaseUrl.startsWith(DATA_SCHEMA))
			{
				String path = localBaseUrl.split(LOCAL_PREX)[1] + relativeHomeDir;
				deleteAll(path);
			}
		}
		
		updateComplete(LOCAL_UPDATE, result);
	}
	
	private void updateFromNetwork(JSONObject jobj)
	{
		try
		{
			Logging.i(tag, "updateFromNetwork begin");
			
			if (jobj != null)
			{
				// A fresh info object starts with an empty fileList, so names from an earlier
				// manifest are not loaded again. A missing key makes getString or getInt throw,
				// which is only logged here.
				updateManifestInfo = new WebAppUpdateManifestInfo();
				updateManifestInfo.lastFileModifiedTime = jobj.getString(LAST_FILE_MODIFIED_TIME);
				updateManifestInfo.updateFrequency = jobj.getInt("updateFrequency");
				
				JSONArray fileArr = jobj.getJSONArray("fileList");
				if (fileArr != null && fileArr.length() > 0)
				{
					for (int i = 0; i < fileArr.length(); i++)
					{
						String fileName = (String) fileArr.get(i);
						updateManifestInfo.fileList.add(fileName);
					}
				}
				
				JSONObject versionControl = jobj.getJSONObject("versionControl");
				updateManifestInfo.versionControl.nativeClientVersionFrom = versionControl.getInt("nativeClientVersionFrom");
				updateManifestInfo.versionControl.nativeClientVersionTo = versionControl.getInt("nativeClientVersionTo");
				updateManifestInfo.versionControl.updateType = versionControl.getInt("updateType");
			}
			
			updatedFilesIndex = 0;
			
			updateFile(updatedFilesIndex);
		}
		catch (Exception e)
		{
			Logging.e(tag, "updateFromNetwork error", e);
		}
	}
	
	private void updateNext()
	{
		updatedFilesIndex++;
		
		int updateFileSize = updateManifestInfo.fileList.size();
		
		// Progress is an integer percentage. With three files it reports 33, then 66, then 100. An
		// empty file list never reaches here, because updateFile loads nothing.
		updateProgress((updatedFilesIndex * 100) / updateFileSize);
		
		// Finishing is reached only through onPageFinished, one call per listed file that
		// completes loading.
		if(updatedFilesIndex == updateFileSize)
		{
			updateComplete(NETWORK_UPDATE, true);
		}
		else
		{
			updateFile(updatedFilesIndex);
		}
	}
	
	private void updateProgress(int progress)
	{
		Logging.i(tag, "updateProgress, progress : " + progress);
		
		updateListener.onUpdateProgress(progress);
	}
		
	public String getFullURL(String netBaseUrl, String localBaseUrl, String relativeHomeUrl)
	{
		this.netBaseUrl = netBaseUrl;
		this.localBaseUrl = localBaseUrl;
		this.relativeHomeUrl = relativeHomeUrl;
		
		if (judgeIsUpdateFromLocal())
		{
			updateFromLocal();
		}
		
		// Always returns the network home URL, whether or not a local copy was made. The page is
		// expected to be served from the seeded cache.
		return netBaseUrl + relativeHomeUrl;
	}
	
	public void setManifestInfo(String jobjStr)
	{
		try
		{
			Logging.i(tag, "setManifestInfo begin, jobjStr is " + jobjStr);
		
			// The start event fires before parsing. If parsing or the date comparison throws, the
			// error is only logged and onUpdateFinish is not called.
			updateBegin(NETWORK_UPDATE);
			
			JSONObject jobj = new JSONObject(jobjStr);
			
			Date newLastModified = new Date(jobj.getString(LAST_FILE_MODIFIED_TIME));
			Date savedLastModified = new Date(sharedPreferences.getString(getKey(), "Thu, 1 Jan 1970 00:00:01 GMT"));

			if (newLastModified.after(savedLastModified))
			{
				updateFromNetwork(jobj);
			}
			else
			{
				updateComplete(NETWORK_UPDATE, false);
			}
		}
		catch (Exception e)
		{
			Logging.e(tag, "setManifestInfo error", e);
		}
	}
	
	public void startUpdateCheck()
	{
		Logging.i(tag, "startUpdateCheck begin");
		
		// relativeHomeUrl is only set by getFullURL. Without that call, no manifest is requested.
		if(relativeHomeUrl!=null && !relativeHomeUrl.equals(""))
		{
			String manifestRelativeUrl = getManifestRelativeUrl(relativeHomeUrl);
			
			loadUrl(netBaseUrl + manifestRelativeUrl);
		}
		else 
		{
			Logging.e(tag, "relativeHomeUrl is null, startUpdate fail." +
					" You should call method getFullURL first");
		}
	}
	
	public interface UpdateListener
	{
		/** 更新开始 */
		public void onUpdateStart(int updateType);

		/** 更新进度 */
		public void onUpdateProgress(int progress);

		/** 更新结束 */
		public void onUpdateFinish(int updateType, boolean hasNewFileUpdate);
	}
}
