package com.iflytek.inputmethod.setting;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Robolectric's AssetManager.list on an assets directory lists the whole tree below the
 * path ("theme_new/theme.ini", "theme_new/480/layout/key.ini", ...), where Android lists only the
 * path's own entries ("theme_new"). The app lists assets/skin to find its built-in skins.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShallowAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager10Access.list(ptr, path);
		if (all == null) {
			return null;
		}
		Set<String> names = new LinkedHashSet<String>();
		for (String name : all) {
			int slash = name.indexOf('/');
			names.add(slash < 0 ? name : name.substring(0, slash));
		}
		return names.toArray(new String[0]);
	}

	/** The default shadow's listing. */
	static final class ShadowArscAssetManager10Access extends ShadowArscAssetManager14 {
		static String[] list(long ptr, String path) throws IOException {
			return ShadowArscAssetManager14.nativeList(ptr, path);
		}
	}
}
