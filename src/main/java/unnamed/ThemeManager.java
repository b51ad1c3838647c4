/*
 * Process-wide theme state: the active theme name and index, parsed ini data cached per file type,
 * and scale factors between the theme's design resolution and the real screen. init must run
 * before anything else, since it creates the reader and the cache. setTheme then swaps the theme,
 * resets the caches, selects a design resolution, computes the scales and aspect ratios, and
 * preloads the ini files through getTheme. applyScale uses those ratios to rewrite a layout's
 * height spec.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ThemeManager {
	private static final String TAG = ThemeManager.class.getSimpleName();

	/**
	 * Created lazily on first getInstance call, then shared by every caller.
	 */
	private static ThemeManager instance = null;

	private ThemeReader themeReader;

	/**
	 * Keyed by ini file type, plus "Symbol" for symbol data. Entries live until clearCache.
	 */
	private HashMap themeCache;

	private Context context;

	/**
	 * Set by setTheme from the resolution chosen for this screen: index 0 is the height and index
	 * 1 the width.
	 */
	private int designWidth;
	private int designHeight;

	private String themeName;
	private int themeIndex;

	/**
	 * Lazily filled by getScreenWidthText and reset on each theme switch.
	 */
	private String screenWidthText;

	private RatedItem themeInfo;
	// aspectRatio = 设计高宽比 / 当前高宽比，inverseAspectRatio 为其倒数
	private float inverseAspectRatio;
	private float aspectRatio;
	// 取长短边缩放比例中较小的一方
	private float themeScale = 1.0F;
	private float themeScaleAlt=1.0F;

	public static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	/**
	 * True whenever the selected design size differs from the absolute screen size in either
	 * dimension. While the fields still hold 0, any nonzero screen counts as changed.
	 */
	private boolean screenChanged() {
		AppEnvironment appEnv = AppEnvironment.getInstance();
		int currScreenHeight = appEnv.getAbsScreenHeight();
		int currScreenWidth = appEnv.getAbsScreenWidth();

		boolean modified = false;
		if ((designWidth != currScreenWidth) || (designHeight != currScreenHeight)) {
			modified = true;
		}
		return modified;
	}

	/**
	 * 获取主题样式数据
	 * 
	 * @param stream
	 * @return DualMapHolder 数据缓存
	 */
	public DualMapHolder loadThemeStream(InputStream stream) {
		// Reads only a portrait map from the stream and bypasses the cache. The reader returns
		// null if parsing throws.
		DualMapHolder holder = themeReader.loadThemeFromStream(stream, "theme.ini");
		return holder;
	}

	/**
	 * 获取主题样式数据
	 * 
	 * @param fileType
	 *            文件类型，如layout.ini，cand.ini等
	 * @return DualMapHolder 数据缓存
	 */
	public DualMapHolder getTheme(String fileType) {
		// A cache miss loads the file for the current context, theme name and index. Only non-null
		// results are stored.
		DualMapHolder holder = (DualMapHolder) themeCache.get(fileType);
		if (holder == null) {
			holder = themeReader.loadTheme(this.context, this.themeName, fileType, this.themeIndex);
			if (holder != null) {
				themeCache.put(fileType, holder);
			}
		}
		return holder;
	}

	public DualMapHolder loadThemeNamed(String themeName, int themeIndex) {
		// Loads theme.ini of any theme without touching the current theme or the cache.
		DualMapHolder holder = themeReader.loadTheme(this.context, themeName, "theme.ini", themeIndex);
		return holder;
	}

	public void init(Context context) {
		// A repeat call replaces the reader and cache, dropping everything cached so far.
		this.context = context;
		ResourceManager.init(context);
		themeReader = new ThemeReader();
		themeCache = new HashMap();
	}

	/**
	 * 根据屏幕尺寸调整高度
	 */
	public void applyScale(LayoutParams param, boolean isVertical) {
		AppEnvironment appEnv = AppEnvironment.getInstance();
		// Only for themes whose info name is "android", and only while input is not shown.
		if (isAndroidPhone() && !appEnv.isInputShown()) {
			//动态适配
			String sizeText = null;
			double inches = appEnv.getScreenInches();
			int width = appEnv.getAbsScreenWidth();
			// Large screens get a fixed percentage of the parent. Example: 8 inches at width ≥ 480
			// gives 50%p vertical or 35%p horizontal.
			if (width >= 480 && inches >= 6.0) {
				if (isVertical) {
					if (inches >= 10) {
						sizeText = "40%p";
					} else if (inches >= 7 && inches < 10) {
						sizeText = "50%p";
					} else if (inches < 7) {
						sizeText = "55%p";
					}
				} else {
					if (inches >= 10) {
						sizeText = "30%p";
					} else if (inches >= 7 && inches < 10) {
						sizeText = "35%p";
					} else if (inches < 7) {
						sizeText = "42%p";
					}
				}
			}
			if (sizeText != null) {
				param.setHeightSpec(sizeText);
			} else {
				String heightSpec = param.getHeightSpec();
				// Otherwise an existing spec is rescaled, but only when the screen differs from
				// the design size.
				if (heightSpec != null && screenChanged()) {
					if (heightSpec.contains("%")) {
						sizeText = heightSpec.substring(0, heightSpec.indexOf("%"));
						double size = Double.valueOf(sizeText);
						if (isVertical) {
							float verHeight = appEnv.getAbsScreenHeight();
							float verWidth = Float.valueOf(appEnv.getAbsScreenWidth());
							// Subtracts a correction p = 200·(h/w − 1.5)² − 9 before applying the
							// ratio. Example: h/w = 2.0 gives p = 41, so "60%p" becomes (60 −
							// 41)·inverseAspectRatio.
							double x = verHeight / verWidth - 1.5;
							double p = Math.pow(x, 2.0) * 200 - 9;
							size = (size - p) * getInverseAspectRatio();
							heightSpec = size + "%p";
						} else {
							heightSpec = size * getAspectRatio() + "%p";
						}
					} else {
						// Plain numbers are scaled the same way but written back without a "%p"
						// suffix.
						double height = Double.valueOf(heightSpec);
						if (isVertical) {
							heightSpec = String.valueOf(height * getInverseAspectRatio());
						} else {
							heightSpec = String.valueOf(height * getAspectRatio());
						}
					}
					param.setHeightSpec(heightSpec);
				}
			}
		}
	}

	/**
	 * 更改皮肤
	 * 
	 * @param context
	 *            当前的 Context
	 * @param themeName
	 *            皮肤名称
	 * @param themeIndex
	 *            皮肤效果索引
	 */
	public boolean setTheme(Context context, String themeName, int themeIndex, boolean changed) {
		boolean success = true;
		if (themeName != null && context != null) {
			// Same name and index means nothing to do, and the call reports success.
			if (!themeName.equals(this.themeName) || themeIndex != this.themeIndex) {
				AppEnvironment appEnv = AppEnvironment.getInstance();
				String oldThemeName = this.themeName;
				int oldThemeIndex = this.themeIndex;

				this.context = context;
				// New values are stored first because the resolution lookups below read
				// this.themeName and this.themeIndex.
				this.themeName = themeName;
				this.themeIndex = themeIndex;

				// Clearing these forces getThemeInfo and getScreenWidthText to reload for the new
				// theme.
				themeInfo = null;
				screenWidthText = null;
				clearCache();
				MenuDataManager.getInstance().onConfigurationChanged();

				AppLogger.d(TAG, "theme file parser begin = " + System.currentTimeMillis());

				ResourceManager rm = ResourceManager.getInstance();
				String[] resolutionTexts = rm.loadResolutions(this.themeName, this.themeIndex, null);

				// A null result means no usable resolution, which rolls the switch back below.
				int[] sizeInts = ValueUtils.selectSizeForScreen(resolutionTexts, this.themeName, this.themeIndex);

				if (sizeInts != null) {
					designHeight = sizeInts[0];
					designWidth = sizeInts[1];

					int currScreenHeight = appEnv.getAbsScreenHeight();
					int currScreenWidth = appEnv.getAbsScreenWidth();

					String[] defaultRe = rm.loadDefaultResolution(this.themeName, this.themeIndex, null);

					// These locals shadow the fields. themeScale uses the resolution selected for
					// this screen and themeScaleAlt uses the theme default, or the selected one when
					// there is no default. Example: 2340x1080 against 1280x720 gives min(1.83, 1.5) = 1.5.
					int designHeight = defaultRe != null ? Integer.valueOf(defaultRe[0]) : this.designHeight;
					int designWidth = defaultRe != null ? Integer.valueOf(defaultRe[1]) : this.designWidth;

					themeScale = Math.min(Float.valueOf(currScreenHeight) / this.designHeight, Float.valueOf(currScreenWidth) / this.designWidth);
					themeScaleAlt = Math.min(Float.valueOf(currScreenHeight) / designHeight, Float.valueOf(currScreenWidth) / designWidth);

					// Must follow the design-size assignment above, since the ratios read those
					// fields.
					computeAspectRatios();

					// 预加载一些主题配置信息
					this.getThemeInfo();
					// The reader builds each path from getScreenWidthText and getDesignWidthText,
					// so these loads use the sizes just set.
					this.getTheme("config.ini");
					this.getTheme("layout.ini");
					this.getTheme("area.ini");
					this.getTheme("balloon.ini");
					this.getTheme("cand.ini");
					this.getTheme("composing.ini");
					this.getTheme("image.ini");
					this.getTheme("key.ini");
					this.getTheme("keyboard.ini");
					this.getTheme("style.ini");
					this.getTheme("dimens.ini");
					this.getTheme("menu.ini");
					this.getTheme("animation.ini");

					AppLogger.d(TAG, "theme file parser end = " + System.currentTimeMillis());
				} else {
					// Restores the old name and index. The context keeps the new value, and the
					// design sizes and scales keep their previous values.
					this.themeName = oldThemeName;
					this.themeIndex = oldThemeIndex;

					clearCache();
					success = false;
				}
			}
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * 清除样式缓存数据
	 */
	public void clearCache() {
		// Also clears font, resource and symbol state held elsewhere. themeCache exists only after
		// init.
		InputSettings.clearFontPath();
		ResourceManager.getInstance().clearCaches();

		SymbolDataManager.clearSymbols();
		themeCache.clear();
	}

	public DualMapHolder getSymbolTheme() {
		// A missing asset is only logged, so the result may carry one map or neither.
		DualMapHolder data = (DualMapHolder) themeCache.get("Symbol");
		if (data == null) {
			data = new DualMapHolder();
			InputStream is = null;
			try {
				// 加载横屏符号数据
				is = context.getAssets().open("symbol" + File.separator + "symbol_land.ini");
				HashMap portMap = themeReader.parseIniToMap(is);
				data.setLandscapeMap(portMap);
			} catch (IOException e) {
				AppLogger.d(TAG, "land symbol file does not exist");
			}

			try {
				// 加载竖屏符号数据
				is = context.getAssets().open("symbol" + File.separator + "symbol.ini");
				HashMap landMap = themeReader.parseIniToMap(is);
				data.setPortraitMap(landMap);
			} catch (IOException e) {
				AppLogger.d(TAG, "port symbol file does not exist");
			}
			// Cached even when empty, so missing files are not retried until clearCache.
			themeCache.put("Symbol", data);
		}
		return data;
	}

	public String getThemeName() {
		return themeName;
	}

	public int getThemeIndex() {
		return themeIndex;
	}

	public RatedItem getThemeInfo() {
		// A null result is re-queried on the next call.
		if (themeInfo == null) {
			ResourceManager rm = ResourceManager.getInstance();
			themeInfo = rm.loadResource(themeName, themeIndex, null);
		}
		return themeInfo;
	}

	public boolean isOldVersion() {
		RatedItem info = getThemeInfo();
		// No theme info counts as not old.
		return info != null && info.getRating() < 4.2f;
	}

	public boolean isAndroidPhone() {
		boolean valid = false;
		if (themeInfo == null) {
			themeInfo = getThemeInfo();
		}
		// An exact name match is required, and missing info gives false. The pad and TV checks
		// work the same way.
		if ("android".equals(themeInfo != null ? themeInfo.getName() : null)) {
			valid = true;
		}
		return valid;
	}

	public boolean isAndroidPad() {
		boolean result = false;
		if (themeInfo == null) {
			themeInfo = getThemeInfo();
		}
		if ("androidpad".equals(themeInfo != null ? themeInfo.getName() : null)) {
			result = true;
		}
		return result;
	}

	public boolean isAndroidTv() {
		boolean result = false;
		if (themeInfo == null) {
			themeInfo = getThemeInfo();
		}
		if ("androidtv".equals(themeInfo != null ? themeInfo.getName() : null)) {
			result = true;
		}
		return result;
	}

	public String getScreenWidthText() {
		if (screenWidthText == null) {
			// Falls back to "480" unless the default resolution has a second entry.
			screenWidthText = String.valueOf(480);
			ResourceManager rm = ResourceManager.getInstance();
			String[] ratios = rm.loadDefaultResolution(themeName, themeIndex, null);
			int minLen=2;
			if (ratios != null && ratios.length > minLen-1) {
				screenWidthText = ratios[minLen-1];
			}
		}
		return screenWidthText;
	}

	public boolean needsScaling() {
		boolean result = false;
		// Example: themeScale 1.5 with aspectRatio 0.8 gives 1.2, outside 0.9–1.1, so scaling is
		// needed.
		float diff = themeScale * aspectRatio;
		if (!(diff >= 0.9 && diff <= 1.1)) {
			result = true;
		}
		return result;
	}

	public void computeAspectRatios() {
		AppEnvironment appEnv = AppEnvironment.getInstance();
		float innerHeight = (float) appEnv.getAbsScreenHeight();
		float innerWidth = (float) appEnv.getAbsScreenWidth();
		// Example: design 1280×720 gives 1.778 and screen 2340×1080 gives 2.167. aspectRatio is
		// then 0.82 and inverseAspectRatio 1.22.
		float currScreenRate = innerHeight / Float.valueOf(innerWidth);
		float designScreenRate = (float) designHeight / Float.valueOf(designWidth);
		aspectRatio = Float.valueOf(designScreenRate / currScreenRate);
		inverseAspectRatio = Float.valueOf(currScreenRate / designScreenRate);
	}
	

	public float getThemeScale() {
		return themeScale;
	}
	public float getThemeScaleAlt() {
		return themeScaleAlt;
	}
	public String getDesignWidthText() {
		return String.valueOf(designWidth);
	}

	public float getInverseAspectRatio() {
		return inverseAspectRatio;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}
}
