/*
 * Loads, unloads and lists classified dictionaries, and stores the loaded set in InputSettings as
 * ids joined by '|'. Load and unload each take one of two paths. With a live KeystokeInput, the
 * engine does the work and its loaded list is saved. Without one, the saved id list is edited
 * directly and an enable_dict_list_change broadcast announces the change. Discovery scans the
 * bundled dict assets and the dicts directory and keeps the highest version for each dictionary
 * id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.KeystokeUtils;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ClassDictManager {

	public static int loadClassDict(Context context, ClassDictInfo dict,
			KeystokeInput input) {
		// Stays 20 when the engine already holds 7 or more dictionaries, or on the offline path
		// when the id is new but 7 ids are already saved.
		int result = 20;

		// 最多同时加载7个分类词库
		if (input != null) {
			Collection loadedDicts = input.getLoadedClassDictList();
			// A null list from the engine counts as no dictionaries loaded.
			if (loadedDicts == null || loadedDicts.size() < 7) {
				ClassDictInfo loadedInfo = input.loadClassDict(
						dict.getDictPath(), dict.isInAssets());
				if (loadedInfo != null) {
					// State and the saved list change only on a successful load. A failed load
					// still reports its state through result, and a null reply becomes 17.
					if (loadedInfo.isLoaded()) {
						dict.setState(loadedInfo.getState());

						saveLoadedClassDicts(input.getLoadedClassDictList());
					}
					result = loadedInfo.getState();
				} else {
					result = 17;
				}
			}
		} else {
			// Without an engine, the persisted id list is read and edited directly.
			List loadedDicts = getLoadedDictIds();
			String id = dict.getDictId();
			int libCount = loadedDicts.size();
			boolean found = loadedDicts.contains(id);
			// An id that is already saved counts as loaded and returns 1 without saving or
			// broadcasting again, so repeated loads never duplicate the id.
			if (found) {
				result = 1;
			} else if (libCount < 7) {
				loadedDicts.add(id);

				dict.setState(1);

				saveDictIdList(loadedDicts);

				// Loads announce change_type 2 and unloads announce change_type 1. Each broadcast
				// carries the id, the file path and the assets flag.
				Intent broadcast = new Intent(
						"com.iflytek.inputmethod.action.enable_dict_list_change");
				broadcast.putExtra("change_type", 2);
				broadcast.putExtra("dict_id", id);
				broadcast.putExtra("file_path",
						dict.getDictPath());
				broadcast.putExtra("in_assets",
						dict.isInAssets());
				context.sendBroadcast(broadcast);

				result = 1;
			}
		}

		return result;
	}

	public static HashMap getClassDictMap(Context context) {
		HashMap map = new HashMap();
		// Assets are scanned first, so a directory copy replaces an asset entry only when its
		// version is strictly higher.
		scanDictAssets(context, map);
		scanDictsDir(context, map);
		return map;
	}

	/**
	 * 获取加载的id列表
	 */
	public static List getLoadedDictIds() {
		String ids = InputSettings.getClassdictIds();

		String[] ids1 = new String[0];
		// Wrapped in a new ArrayList because the Arrays.asList view is fixed-size and callers add
		// and remove ids. An empty or null setting gives an empty list.
		return new ArrayList(Arrays.asList((!TextUtils.isEmpty(ids)) ? ValueUtils
				.splitEscaped(ids, "|") : ids1));
	}

	/**
	 * 扫描assets对应的词库
	 */
	private static void scanDictAssets(Context context, HashMap map) {
		String[] fileNames = ValueUtils.listFiles(context, "dict", null, 1);
		if (fileNames != null) {
			String path1 = "dict" + File.separator;
			int i = 0;
			for (int len = fileNames.length; i < len; i++) {
				ClassDictInfo cdi = KeystokeUtils.getClassDictInfo(context,
						path1 + fileNames[i], true);
				putIfNewer(cdi, map);
			}
		}
	}

	/**
	 * 保存成id{|id}的多个id连接格式
	 */
	public static void saveLoadedClassDicts(Collection dicts) {
		if (dicts != null) {
			StringBuffer ids = new StringBuffer();

			Iterator iter = dicts.iterator();
			while (iter.hasNext()) {
				ClassDictInfo dict = (ClassDictInfo) iter.next();
				// Example: ids a and b build "a|b|", and deleting the last character stores "a|b".
				// An empty collection stores an empty string, while null clears the setting.
				ids.append(dict.getDictId()).append("|");
			}
			int len = ids.length();
			if (len > 0) {
				ids.delete(len - 1, len);
			}

			InputSettings.setClassdictIds(ids.toString());
		} else {
			InputSettings.setClassdictIds((String) null);
		}
	}

	/**
	 * 保存id列表
	 */
	public static void saveDictIdList(List dictIds) {
		// Same format as saveLoadedClassDicts, but built from plain id strings instead of
		// ClassDictInfo objects.
		if (dictIds != null) {
			StringBuffer ids = new StringBuffer();

			Iterator iter = dictIds.iterator();
			while (iter.hasNext()) {
				String id = (String) iter.next();
				ids.append(id).append("|");
			}
			int len = ids.length();
			if (len > 0) {
				ids.delete(len - 1, len);
			}

			InputSettings.setClassdictIds(ids.toString());
		} else {
			InputSettings.setClassdictIds((String) null);
		}
	}

	private static boolean putIfNewer(ClassDictInfo cdi, HashMap map) {
		boolean result = false;
		// Null or invalid infos are skipped, so they never enter the map.
		if (cdi != null && !cdi.isInvalidDict()) {
			String key = cdi.getDictId();
			ClassDictInfo oldCdi = (ClassDictInfo) map.get(key);
			// 不存在，或者有新版本
			if (oldCdi == null || oldCdi.getDictVersion() < cdi.getDictVersion()) {
				map.put(key, cdi);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Unlike getClassDictMap, this scans only the dicts directory, so bundled asset dictionaries
	 * are left out.
	 */
	public static HashMap getAllClassDicts(Context context) {
		HashMap map = new HashMap();
		scanDictsDir(context, map);
		return map;
	}

	public static void unloadClassDict(Context context, ClassDictInfo dict,
			KeystokeInput input) {
		if (input != null) {
			// State 2 and the re-saved list are applied only when the engine reports success.
			boolean success = input.unloadClassDict(dict.getDictId());

			if (success) {
				dict.setState(2);

				saveLoadedClassDicts(input.getLoadedClassDictList());
			}
		} else {
			List loadedDicts = getLoadedDictIds();
			String id = dict.getDictId();

			boolean found = loadedDicts.contains(id);
			// An id that is not saved is ignored, with no state change, save or broadcast.
			if (found) {
				loadedDicts.remove(id);
				dict.setState(2);

				saveDictIdList(loadedDicts);

				Intent broadcast = new Intent(
						"com.iflytek.inputmethod.action.enable_dict_list_change");
				broadcast.putExtra("change_type", 1);
				broadcast.putExtra("dict_id", id);
				broadcast.putExtra("file_path", dict.getDictPath());
				broadcast.putExtra("in_assets", dict.isInAssets());
				context.sendBroadcast(broadcast);
			}
		}
	}

	private static void scanDictsDir(Context context, HashMap map) {
		// Listed names are prefixed with DictPaths.dictDirPath to form full paths, and false marks
		// them as not in assets.
		String[] fileNames = ValueUtils.listFiles(context, "dicts", ".bin", 2);
		if (fileNames != null) {
			String path1 = DictPaths.dictDirPath;
			int i = 0;
			for (int len = fileNames.length; i < len; i++) {
				ClassDictInfo cdi = KeystokeUtils.getClassDictInfo(context,
						path1 + fileNames[i], false);
				putIfNewer(cdi, map);
			}
		}
	}

	public static String getInstalledDictIdsString(Context context) {
		// Returns null when the dict asset listing fails, an empty string when no valid dictionary
		// is found, and otherwise the valid ids joined by '|'.
		String ids = null;

		String[] fileNames = ValueUtils.listFiles(context, "dict", null, 1);
		if (fileNames != null) {
			StringBuffer sb = new StringBuffer();

			String path1 = "dict" + File.separator;
			int i = 0;
			for (int len = fileNames.length; i < len; i++) {
				ClassDictInfo dict = KeystokeUtils.getClassDictInfo(context,
						path1 + fileNames[i], true);
				if (dict != null && !dict.isInvalidDict()) {
					sb.append(dict.getDictId()).append("|");
				}
			}

			int len = sb.length();
			if (len > 0) {
				sb.delete(len - 1, len);
			}

			ids = sb.toString();
		}

		return ids;
	}

}
