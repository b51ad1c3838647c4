/*
 * Loads keyboard, layout, skin, symbol and image resources through parser objects and caches most
 * results in HashMaps keyed by resource name plus the current orientation flag. init creates the
 * single instance with a Context, and getInstance returns it; getInstance returns null until init
 * has run. Cached entries are reused until clearCaches empties every map. Some getters, such as
 * getLayoutStyle and getThemeLayer, parse again on every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renlerix.voiceinput42shandian.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResourceManager
{
	
	private static ResourceManager instance;
    private Context context;
    private AppEnvironment settings;
    private ButtonParser keyboardLoader;
    private HashMap keyboardCache;
    private LayoutParser keyLayoutLoader;
    private HashMap keyLayoutCache;
    private ConfigInfoParser layoutInfoLoader;
    private HashMap layoutInfoCache;
    private HashMap symbolMap;
    private ThemeParser resolutionLoader;
    private HashMap keyboardIniCache;
    private KeyboardParser keyboardIniLoader;
    private KeyboardParser candidateLoader;
    private StyleParser textStyleLoader;
    private DimensParser candidateStyleLoader;
    private ComposingParser backgroundLoader;
    private HashMap drawableCache;
    private ItemParser toolbarLoader;
    private HashMap toolbarCache;
    private AreaRowParser dictionaryLoader;
    private KeyParser emojiLoader;
    private HashMap emojiCache;
    private HashMap dictionaryCache;
    private AnimationLoader skinLoader;
    private HashMap skinCache;
    private SymbolParser symbolListLoader;
    private HashMap extraCache;
    private BitmapParser themeLoader;
    private HashMap bitmapCache;
	private HashMap candidateCache;
	
	/**
	 * Creates one parser per resource kind, all bound to the same Context, and one map per cached
	 * kind. Some fields hold subclasses of their declared types, such as ButtonLoader in
	 * keyboardLoader.
	 */
	private ResourceManager(final Context context) {
        this.context = context;
        this.settings = AppEnvironment.getInstance();
        this.keyboardLoader = new ButtonLoader(context);
        this.keyboardCache = new HashMap();
        this.keyLayoutLoader = new LayoutParser(context);
        this.keyLayoutCache = new HashMap();
        this.layoutInfoLoader = new ConfigInfoParser(context);
        this.layoutInfoCache = new HashMap();
        this.symbolMap = new HashMap();
        this.resolutionLoader = new ThemeParser(context);
        this.keyboardIniCache = new HashMap();
        this.keyboardIniLoader = new KeyboardParser(context);
        this.candidateCache = new HashMap();
        this.candidateLoader = new KeyboardParser(context);
        this.textStyleLoader = new StyleParser(context);
        this.candidateStyleLoader = new DimensParser(context);
        this.backgroundLoader = new ComposingParser(context);
        this.toolbarCache = new HashMap();
        this.toolbarLoader = new SelectorParser(context);
        this.dictionaryLoader = new AreaRowParser(context);
        this.dictionaryCache = new HashMap();
        this.emojiLoader = new KeyParser(context);
        this.emojiCache = new HashMap();
        this.skinCache = new HashMap();
        this.skinLoader = new AnimationRouter(context);
        this.symbolListLoader = new SymbolParser(context);
        this.extraCache = new HashMap();
        this.themeLoader = new BitmapParser(context);
        this.bitmapCache = new HashMap();
        this.drawableCache = new HashMap();
	}
	
	public static ResourceManager getInstance() {
		return ResourceManager.instance;
	}
	
	/**
	 * Only the first call creates the instance; later calls keep the first Context even if another
	 * one is passed.
	 */
	public static void init(final Context c) {
		if (ResourceManager.instance == null) {
		    ResourceManager.instance = new ResourceManager(c);
		}
	}
	
	/**
	 * Asks the theme layer named by item for a drawable. getThemeLayer parses that layer again on
	 * every call, and a missing layer yields null.
	 */
	private Drawable loadDrawable(final String path, final int resId, final String item, final boolean flip) {
		Drawable drawable = null;
		final ImageSpec themeLayer = this.getThemeLayer(item);
		if (themeLayer != null) {
			drawable = themeLayer.getDrawable(this.context, path, flip, resId);
		}
		return drawable;
	}
	
	/**
	 * The cache key is path plus suffix plus "2" when flag is true or "1" otherwise; for example
	 * path "t", suffix "KEY" and false give "tKEY1". A null result is stored too, but get then
	 * returns null, so it is loaded again next time.
	 */
	public Drawable getSkinDrawable(final String path, final int resId, final String suffix, final boolean flag) {
		String string;
		if (flag) {
			string = path + suffix + "2";
		}
		else
		{
			string = path + suffix + "1";
		}
		Drawable drawable = (Drawable)this.drawableCache.get(string);
		if (drawable == null) {
			drawable = this.loadDrawable(path, resId, suffix, flag);
			this.drawableCache.put(string, drawable);
		}
		return drawable;
	}
	
	/**
	 * Uses the current theme's name and index from ThemeManager as the path and the resource id.
	 */
	public Drawable getDefaultSkinDrawable(final String key, final boolean flag) {
		return this.getSkinDrawable(ThemeManager.getInstance().getThemeName(), ThemeManager.getInstance().getThemeIndex(), key, flag);
	}
	
	
	/**
	 * The cache key is the name followed by the orientation boolean, so "qwerty" in landscape
	 * becomes "qwertytrue". Only non-null configs are cached, and each one has setEnabled called
	 * with the orientation flag before it is stored.
	 */
	public SelectionConfig getKeyboardConfig(final String name) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		final String string = name + screenLandscape;
		SelectionConfig key = (SelectionConfig)this.keyboardCache.get(string);
		if (key == null) {
			key = this.keyboardLoader.parse(name, screenLandscape);
			if (key != null) {
				key.setEnabled(screenLandscape);
				this.keyboardCache.put(string, key);
			}
		}
		return key;
	}
	
	/**
	 * loadResource, loadResolutions and loadDefaultResolution share one ThemeParser. Each call
	 * loads its stream and then queries the parser, so the answer reflects only the latest load.
	 * None of these results are cached.
	 */
	public RatedItem loadResource(final String name, final int key, final InputStream istream) {
		final ThemeParser resolutionLoader = this.resolutionLoader;
		resolutionLoader.load(name, key, istream);
		return resolutionLoader.parseThemeInfo();
	}
	
	/**
	 * Returns the first name whose block's provider matches, skipping null blocks. HashMap
	 * iteration order is unspecified, so when several blocks match, which name is returned is not
	 * fixed.
	 */
	public String findKeyboardName(final InputType stateRule) {
		final Iterator iterator = this.getSymbolMap().entrySet().iterator();
		while (iterator.hasNext()) {
			final Map.Entry entry = (Map.Entry)iterator.next();
			final Block block = (Block)entry.getValue();
			if (block != null && block.getProvider().matches(stateRule)) {
				return (String)entry.getKey();
			}
		}
		return null;
	}
	
	/**
	 * An entry stored with n equal to 3 replaces the "1" and "2" entries for that name, and while
	 * it exists, calls with any other n store nothing. Example: cacheBitmap("bg", b, 3) stores
	 * "bg3" and removes "bg1" and "bg2"; a later cacheBitmap("bg", c, 1) is ignored.
	 */
	public void cacheBitmap(final String s, final Bitmap value, final int n) {
		if (n == 3) {
			this.bitmapCache.remove(s + "2");
			this.bitmapCache.remove(s + "1");
			this.bitmapCache.put(s + n, value);
		}
		else {
			if (!this.bitmapCache.containsKey(s + "3")) {
			   this.bitmapCache.put(s + n, value);
			}
		}
	}
	
	/**
	 * Looks up the "2" or "1" entry by the flag and falls back to the "3" entry when that one is
	 * missing.
	 */
	public Bitmap getBitmap(final String s, final boolean b) {
		String s2;
		if (b) {
			s2 = s + "2";
		}
		else
		{
			s2 = s + "1";
		}
		Bitmap bitmap = (Bitmap)this.bitmapCache.get(s2);
		if (bitmap == null) {
			bitmap = (Bitmap)this.bitmapCache.get(s + "3");
		}
		return bitmap;
	}
	
	/**
	 * Returns null when no symbol-map entry matches.
	 */
	public Block getKeyboardByKey(final InputType stateRule) {
		Block keyboardByName;
		final String keyboardName = this.findKeyboardName(stateRule);
		if (keyboardName != null) {
			keyboardByName = this.getKeyboardByName(keyboardName);
		}
		else {
			keyboardByName = null;
		}
		return keyboardByName;
	}
	
	/**
	 * Layouts are cached per name and orientation; a null parse is not cached and is tried again
	 * on the next call.
	 */
	public Block getKeyboardByName(final String name) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		final String string = name + screenLandscape;
		Block keyboard = (Block)this.keyLayoutCache.get(string);
		if (keyboard == null) {
			keyboard = this.keyLayoutLoader.parseLayout(name, screenLandscape);
			if (keyboard != null) {
				this.keyLayoutCache.put(string, keyboard);
			}
		}
		return keyboard;
	}
	
	/**
	 * Cached under the fixed key LAYOUT_INFO whatever the orientation, so the orientation of the
	 * first successful load holds until clearCaches.
	 */
	public BalloonLayout getLayoutInfo() {
		BalloonLayout balloonLayout = (BalloonLayout)this.layoutInfoCache.get("LAYOUT_INFO");
		if (balloonLayout == null) {
			final boolean screenLandscape = this.settings.isScreenLandscape();
			balloonLayout = this.layoutInfoLoader.parseLayoutInfo("LAYOUT_INFO", screenLandscape);
			if (balloonLayout != null) {
				this.layoutInfoCache.put("LAYOUT_INFO", balloonLayout);
			}
		}
		return balloonLayout;
	}
	
	public String[] loadResolutions(final String name, final int key, final InputStream istream) {
		final ThemeParser resolutionLoader = this.resolutionLoader;
		resolutionLoader.load(name, key, istream);
		return resolutionLoader.getThemeInfoValues("RESOLUTION");
	}
	
	/**
	 * The ini name is set before every parse because the parser keeps whichever name was set last.
	 */
	public LayoutNode getKeyboardIni(final String name) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		final String string = name + screenLandscape;
		LayoutNode keyboard = (LayoutNode)this.keyboardIniCache.get(string);
		if (keyboard == null) {
			final KeyboardParser keyboardIniLoader = this.keyboardIniLoader;
			keyboardIniLoader.setIniName("keyboard.ini");
			keyboard = keyboardIniLoader.parseKeyboard(name, screenLandscape);
			if (keyboard != null) {
				this.keyboardIniCache.put(string, keyboard);
			}
		}
		return keyboard;
	}
	
	/**
	 * Filled on first use with one entry per layout-info name, each mapped to getKeyboardByName
	 * for that name, which may be null. If the filled map is still empty, it is built again on
	 * every call.
	 */
	public HashMap getSymbolMap() {
		if (!this.symbolMap.isEmpty()) {
			return this.symbolMap;
		}
		final Iterator<String> iterator = this.getLayoutInfo().getNames().iterator();
		while (iterator.hasNext()) {
			final String s = iterator.next();
			this.symbolMap.put(s, this.getKeyboardByName(s));
		}
		return this.symbolMap;
	}
	
	/**
	 * Returns null when there is no DEFAULT_RES value; otherwise only the first value is split on
	 * "x".
	 */
	public String[] loadDefaultResolution(final String name, final int key, final InputStream istream) {
		final ThemeParser resolutionLoader = this.resolutionLoader;
		resolutionLoader.load(name, key, istream);
		String[] value;
		final String[] array = value = resolutionLoader.getThemeInfoValues("DEFAULT_RES");
		if (array == null || array.length <= 0) {
			value = null;
		} else {
			value = ValueUtils.splitEscaped(array[0], "x");
		}
		return value;
	}
	
	/**
	 * Tries the theme's IMAGE_BIG_CLOUD image, then the bundled cloud resource, then the theme's
	 * IMAGE_CLOUD image. The result is cached under IMAGE_CLOUD, apart from the per-theme entries
	 * that getSkinDrawable has already stored.
	 */
	public Drawable getCloudDrawable() {
		Drawable drawable = (Drawable)this.drawableCache.get("IMAGE_CLOUD");
		if (drawable == null) {
			drawable = this.getSkinDrawable(ThemeManager.getInstance().getThemeName(), ThemeManager.getInstance().getThemeIndex(), "IMAGE_BIG_CLOUD", false);
			if (drawable == null) {
				drawable = this.context.getResources().getDrawable(R.drawable.cloud);
			}
			if (drawable == null) {
				drawable = this.getSkinDrawable(ThemeManager.getInstance().getThemeName(), ThemeManager.getInstance().getThemeIndex(), "IMAGE_CLOUD", false);
			}
			this.drawableCache.put("IMAGE_CLOUD", drawable);
		}
		return drawable;
	}
	
	/**
	 * Candidate ini data has its own parser and cache, so one name read from keyboard.ini and from
	 * cand.ini never shares an entry.
	 */
	public LayoutNode getCandidateIni(final String name) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		final String string = name + screenLandscape;
		LayoutNode keyboard = (LayoutNode)this.candidateCache.get(string);
		if (keyboard == null) {
			final KeyboardParser candidateLoader = this.candidateLoader;
			candidateLoader.setIniName("cand.ini");
			keyboard = candidateLoader.parseKeyboard(name, screenLandscape);
			if (keyboard != null) {
				this.candidateCache.put(string, keyboard);
			}
		}
		return keyboard;
	}
	
	public Drawable getContactDrawable() {
		Drawable skinDrawable = (Drawable)this.drawableCache.get("IMAGE_CONTACT");
		if (skinDrawable == null) {
			skinDrawable = this.getSkinDrawable(ThemeManager.getInstance().getThemeName(), ThemeManager.getInstance().getThemeIndex(), "IMAGE_CONTACT", false);
			this.drawableCache.put("IMAGE_CONTACT", skinDrawable);
		}
		return skinDrawable;
	}
	
	/**
	 * Appearance, dimension and background styles are parsed on every call, with no cache.
	 */
	public Appearance getLayoutStyle(final String key) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		return this.textStyleLoader.parse(key, screenLandscape);
	}
	
	/**
	 * Decodes the keyboard theme image file once and caches it under THEME_BG. Returns null when
	 * no theme path is set or decoding fails, and a failed decode is tried again on the next call.
	 */
	public Drawable getThemeBackground() {
		final String keyboardTheme = InputSettings.getKeyboardTheme();
		Drawable d;
		if (keyboardTheme != null) {
			d = (Drawable)this.drawableCache.get("THEME_BG");
			if (d == null) {
				final Bitmap decodeFile = BitmapUtils.decodeFile(keyboardTheme);
				if (decodeFile != null) {
					d = new BitmapDrawable(decodeFile);
					this.drawableCache.put("THEME_BG", d);
				}
			}
		}
		else {
			d = null;
		}
		return d;
	}
	
	public LayoutParams getCandidateLayout(final String key) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		return this.candidateStyleLoader.parseDimens(key, screenLandscape);
	}
	
	public SizedBackground getBackgroundStyle(final String key) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		return this.backgroundLoader.parse(key, screenLandscape);
	}
	
	/**
	 * Drops only the cached theme background, so the next getThemeBackground decodes the file
	 * again.
	 */
	public void clearThemeBackground() {
		this.drawableCache.remove("THEME_BG");
	}
	
	public LayoutNode getToolbarIni(final String name) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		final String string = name + screenLandscape;
		LayoutNode keyboard = (LayoutNode)this.toolbarCache.get(string);
		if (keyboard == null) {
			keyboard = this.toolbarLoader.parse(name, screenLandscape);
			if (keyboard != null) {
				this.toolbarCache.put(string, keyboard);
			}
		}
		return keyboard;
	}
	
	/**
	 * Empties every cache map, symbolMap included, so later getters parse again under the
	 * orientation current at that time.
	 */
	public void clearCaches() {
		this.keyboardCache.clear();
		this.keyLayoutCache.clear();
		this.candidateCache.clear();
		this.keyboardIniCache.clear();
		this.toolbarCache.clear();
		this.dictionaryCache.clear();
		this.emojiCache.clear();
		this.skinCache.clear();
		this.extraCache.clear();
		this.bitmapCache.clear();
		this.drawableCache.clear();
		this.layoutInfoCache.clear();
		this.symbolMap.clear();
	}
	
	public LinearGroup getDictionary(final String key) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		final String string = key + screenLandscape;
		LinearGroup dictionary = (LinearGroup)this.dictionaryCache.get(string);
		if (dictionary == null) {
			dictionary = this.dictionaryLoader.parse(key, screenLandscape);
			if (dictionary != null) {
				this.dictionaryCache.put(string, dictionary);
			}
		}
		return dictionary;
	}
	
	public LayoutNode getEmojiIni(final String key) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		final String string = key + screenLandscape;
		LayoutNode emojiIni = (LayoutNode)this.emojiCache.get(string);
		if (emojiIni == null) {
			emojiIni = this.emojiLoader.parseKey(key, screenLandscape);
			if (emojiIni != null) {
				this.emojiCache.put(string, emojiIni);
			}
		}
		return emojiIni;
	}
	
	/**
	 * After the fallback the key ends in false, so landscape requests share the portrait skin
	 * already cached.
	 */
	public AnimationConfig getSkin(final String name) {
		boolean screenLandscape = this.settings.isScreenLandscape();
		// Fall back to the portrait skin when no landscape data exists
		if (screenLandscape && !this.skinLoader.getIniFile().hasLandscapeMap()) {
			screenLandscape = false;
		}
		final String string = name + screenLandscape;
		AnimationConfig skin = (AnimationConfig)this.skinCache.get(string);
		if (skin == null) {
			skin = this.skinLoader.parseAnimation(name, screenLandscape);
			if (skin != null) {
				this.skinCache.put(string, skin);
			}
		}
		return skin;
	}
	
	/**
	 * Parsed again on every call; no result is cached here.
	 */
	public ImageSpec getThemeLayer(final String name) {
		final boolean screenLandscape = this.settings.isScreenLandscape();
		return this.themeLoader.parseImage(name, screenLandscape);
	}
	
}
