/*
 * Builds a KeyGroup from a keyboard.ini section. When the section lists SELECTOR entries, it
 * instead builds a vertical FilteredGroup that holds one KeyGroup per selector section. Rows named
 * in AREA_SET are fetched through ResourceManager.getToolbarIni, and entries it cannot resolve are
 * skipped.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class KeyboardParser extends IniParser {

    private KeyGroup keyboard;
    private String[] selectors;

    public KeyboardParser(Context context) {
        super(context);

        iniName = "keyboard.ini";
    }

    /**
     * Analísis de archivos keyboard. Ini. Tiene dos casos: teclado simple y grupo de selectores.
     *
     * @param tag nombre de archivo
     * @param isLand orientación horizontal
     */
    public LayoutNode parseKeyboard(String tag, boolean isLand) {
        selectors = null;
        // A fresh group for each call, so nothing carries over from an earlier keyboard.
        keyboard = new KeyGroup();

        LayoutNode ret;
        parseFile(tag, isLand);
        if (selectors == null || selectors.length <= 0) {
            keyboard.setTag(tag);
            ret = keyboard;
        } else {
            FilteredGroup fg = new FilteredGroup();
            ret = fg;
            fg.setTag(tag);
            // The group's measurements come from the base section's DIMENS, read before any
            // selector is parsed.
            fg.setMeasure(keyboard.getLayoutParams());
            fg.setOrientation(LayoutMode.VERTICAL);
            for (int i = 0; i < selectors.length; i++) {
                // Every selector reuses the same KeyGroup object. Style, layout, mode and children
                // from the base section or an earlier selector carry over unless this selector
                // sets them again; only the size is reset.
                keyboard.setSize(new LayoutParams());
                parseFile(selectors[i], isLand);

                keyboard.setTag(selectors[i]);

                // Cloned before the next selector mutates the shared object.
                KeyGroup tmp = keyboard.clone();

                fg.addChild(tmp);
            }
        }

        return ret;
    }

    @Override
    protected boolean parseTag(String tag, String val, boolean isLand) {
        boolean result = true;

        if (tag.equalsIgnoreCase("SELECTOR")) {
            selectors = ValueUtils.splitEscaped(val, ",");
        } else if (tag.equalsIgnoreCase("STYLE")) {
            keyboard.setBackgroundSkin(ResourceManager.getInstance().getLayoutStyle(val));
        } else if (tag.equalsIgnoreCase("DIMENS")) {
            keyboard.setSize(ResourceManager.getInstance().getCandidateLayout(val));
        } else if (tag.equalsIgnoreCase("LAYOUT")) {
            // Integer.valueOf throws NumberFormatException on a non-numeric value.
            keyboard.setOrientation(Integer.valueOf(val));
        } else if (tag.equalsIgnoreCase("AREA_SET")) {
            String [] entries = ValueUtils.splitEscaped(val, ",");
            ArrayList<LayoutNode> children = new ArrayList<LayoutNode>();
            for (int i = 0; i < entries.length; i++) {
                // Entries that resolve to null are skipped, and the resulting list replaces any
                // children set by an earlier AREA_SET.
                LayoutNode row = ResourceManager.getInstance().getToolbarIni(entries[i]);
                if (row != null) {
                    children.add(row);
                }
            }

            keyboard.setChildren(children);
        } else if (tag.equalsIgnoreCase("MODE")) {
            PanelRuleMatcher filter = new PanelRuleMatcher();
            filter.parse(val);
            keyboard.setStyle(filter);
        } else {
            result = false;
            AppLogger.d(TAG, "KeyboardParser return false| tag = " + tag);
        }

        return result;
    }

}
