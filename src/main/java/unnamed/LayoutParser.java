/*
 * Reads one layout.ini section into a Block. The names of its composing, candidate, keyboard,
 * style and dimens sections are kept as plain strings rather than resolved here, along with
 * numeric flags, a handwriting rectangle and a mode matcher.
 */
package unnamed;

import android.content.Context;

public class LayoutParser extends IniParser {

    private Block layout;

    public LayoutParser(Context context) {
        super(context);
        iniName = "layout.ini";
    }

    /**
     * Analísis de archivos layout. Ini
     *
     * @param tag nombre de archivo
     * @param isLand orientación horizontal
     */
    public Block parseLayout(String tag, boolean isLand) {
        layout = new Block();
        // The tag is set before parsing, so the Block is tagged with its section name even if
        // parsing stops early.
        layout.setTag(tag);
        parseFile(tag, isLand);

        return layout;
    }

    @Override
    protected boolean parseTag(String tag, String value, boolean isLand) {
        boolean result = true;
        if (tag.equalsIgnoreCase("NAME")) {
            layout.setLabel(value);
        } else if (tag.equalsIgnoreCase("COMP")) {
            layout.setHint(value);
        } else if (tag.equalsIgnoreCase("CAND")) {
            layout.setUnit(value);
        } else if (tag.equalsIgnoreCase("KEYBOARD")) {
            layout.setTip(value);
        } else if (tag.equalsIgnoreCase("STYLE")) {
            layout.setCaption(value);
        } else if (tag.equalsIgnoreCase("DIMENS")) {
            layout.setSummary(value);
        } else if (tag.equalsIgnoreCase("LAYOUT")) {
            // LAYOUT and HCR use Integer.valueOf, which throws NumberFormatException on
            // non-numeric text.
            layout.setOrientation(Integer.valueOf(value));
        } else if (tag.equalsIgnoreCase("HCR")) {
            layout.setSupportMode(Integer.valueOf(value));
        } else if (tag.equalsIgnoreCase("HCR_RECT")) {
            String vals[] = ValueUtils.splitEscaped(value, ",");
            // The comma-separated HCR_RECT parts are stored as strings without conversion to
            // numbers.
            layout.setMarginStrings(vals);
        } else if (tag.equalsIgnoreCase("BASELINE_HEIGHT")) {
            layout.setWeight(ValueUtils.parseFloat(value));
        } else if (tag.equalsIgnoreCase("MULTITOUCH")) {
            // Only the value 1 enables this; 0, 2 or any other number gives false.
            layout.setScrollable(Integer.valueOf(value) == 1);
        } else if (tag.equalsIgnoreCase("MODE")) {
            // The first MODE line creates the matcher; a later MODE line in the same parse goes
            // into that same matcher instead of replacing it.
            RuleMatcher filter = layout.getProvider();
            if (filter == null) {
                filter = new PanelRuleMatcher();
                layout.setFilter(filter);
            }
            filter.parse(value);
        } else {
            result = false;
            AppLogger.d(TAG, "LayoutParser return false| tag = " + tag);
        }

        return result;
    }

}
