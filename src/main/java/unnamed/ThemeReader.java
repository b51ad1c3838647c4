/*
 * Parses INI-style text into a map of section names to Properties. loadTheme decides where the
 * text comes from. theme.ini fills one portrait map, while other files fill portrait ("layout")
 * and landscape ("layout-land") maps separately. Theme index 1 reads app assets and other indexes
 * read file paths. loadTheme stores the context that loadIniFiles later uses to open assets.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public class ThemeReader {

	/**
	 * Closes the given stream in every case. On an IOException the sections read so far stay in
	 * dataMap.
	 */
	private void parseIni(HashMap dataMap, InputStream is) {
		if (is != null) {
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				isr = new InputStreamReader(is, "utf-8");
				br = new BufferedReader(isr, 8192);
				String line = null, trimmed = null;
				Properties currGroup = null;
				while ((line = br.readLine()) != null) {
					// #开始的为注释
					trimmed = line.trim();
					if (trimmed.startsWith("#")) {
						continue;
					}
					// Each header creates a fresh Properties. A repeated section name, even from a
					// later file, replaces the earlier group instead of merging with it. An empty
					// "[]" is ignored and the previous group stays current.
					if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
						String sectionName = trimmed.substring(1, trimmed.length() - 1);
						if (sectionName.length() > 0) {
							currGroup = new Properties();
							dataMap.put(sectionName, currGroup);
						}
					} else if (trimmed.contains("=")) {
						// Splits at the first '=', so "a = b=c" gives key "a" and value "b=c".
						int pivotIdx = trimmed.indexOf("=");
						String key = trimmed.substring(0, pivotIdx).trim();
						String value = trimmed.substring(pivotIdx + 1).trim();
						if (key.length() > 0) {
							// Pairs before the first section header are dropped.
							if (currGroup != null) {
								currGroup.put(key, value);
							}
						}
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes all three layers, ignoring close errors.
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	private void loadIniFiles(HashMap dataMap, String themeName, String catalogName, String fileName, int themeIndex) {
		ThemeManager tm = ThemeManager.getInstance();
		// Tries the screen-width path first and then the design-width path. Missing files are
		// skipped silently.
		if (themeIndex == 1) {
			// 从assets中加载
			String path = ValueUtils.buildSkinPath(themeName, catalogName, tm.getScreenWidthText(), themeIndex, fileName);
			try {
				InputStream is = context.getAssets().open(path);
				parseIni(dataMap, is);
			} catch (IOException e) {
			}

			// Sections from the second file replace same-named ones from the first. theme.ini
			// passes a null catalog and gets only one pass.
			if(catalogName!=null){
				path = ValueUtils.buildSkinPath(themeName, catalogName, tm.getDesignWidthText(), themeIndex, fileName);
				try {
					InputStream is = context.getAssets().open(path);
					parseIni(dataMap, is);
				} catch (IOException e) {
				}
			}
		} else {
			// 优先尝试加载当前分辨率相应的配置
			String path = ValueUtils.buildSkinPath(themeName, catalogName, tm.getScreenWidthText(), themeIndex, fileName);
			try {
				InputStream is = new FileInputStream(path);
				parseIni(dataMap, is);
			} catch (FileNotFoundException e) {
			}
			if(catalogName!=null){
				path = ValueUtils.buildSkinPath(themeName, catalogName, tm.getDesignWidthText(), themeIndex, fileName);
				try {
					InputStream is = new FileInputStream(path);
					parseIni(dataMap, is);
				} catch (FileNotFoundException e) {
				}
			}
		}

	}

	public HashMap parseIniToMap(InputStream is) {
		HashMap iniConfig = new HashMap();
		parseIni(iniConfig, is);
		return iniConfig;
	}

	/**
	 * Set on each loadTheme call and read by loadIniFiles for asset access.
	 */
	private Context context;
	/**
	 * 加载主题样式配置文件
	 * 
	 * @param context
	 *            当前的 Context
	 * @param themeName
	 *            主题名称
	 * @param fileType
	 *            文件类型，如layout.ini，cand.ini等
	 * @param themeIndex
	 *            样式索引值
	 */
	public DualMapHolder loadTheme(Context context, String themeName, String fileType, int themeIndex) {
		this.context = context;
		DualMapHolder dualMap = new DualMapHolder();
		// Only theme.ini is loaded once without a layout catalog, and it fills only the portrait
		// map.
		boolean single = fileType.equals("theme.ini");
		if (single) {

			HashMap portraitMap = new HashMap();
			loadIniFiles(portraitMap, themeName, null, fileType, themeIndex);
			dualMap.setPortraitMap(portraitMap);
		} else {
			HashMap portraitMap = new HashMap();
			// 横竖屏有各自文件,加载竖屏参数
			loadIniFiles(portraitMap, themeName, "layout", fileType, themeIndex);
			dualMap.setPortraitMap(portraitMap);

			HashMap landscapeMap = new HashMap();
			// 横竖屏有各自文件,加载横屏参数
			loadIniFiles(landscapeMap, themeName, "layout-land", fileType, themeIndex);
			dualMap.setLandscapeMap(landscapeMap);
		}

		return dualMap;
	}

	public DualMapHolder loadThemeFromStream(InputStream is,String fileType) {
		DualMapHolder dualMap = new DualMapHolder();
		HashMap portraitMap = new HashMap();
		// parseIni handles its own IOExceptions and returns a partial map. Only other exceptions
		// lead to null.
		try {
			parseIni(portraitMap, is);
		} catch (Exception e) {
			return null;
		}
		dualMap.setPortraitMap(portraitMap);
		return dualMap;
	}
}
