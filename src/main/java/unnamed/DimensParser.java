/*
 * Turns a dimens.ini section into a LayoutParams whose values are kept as unparsed spec strings.
 * parseDimens creates the object, parseFile passes each key and value to parseTag, and the filled
 * object is returned even if some tags were not recognised.
 */
package unnamed;

import android.content.Context;

public class DimensParser extends IniParser {

    protected LayoutParams dimens;

    public DimensParser(Context context) {
        super(context);
        iniName = "dimens.ini";
    }

    /**
     * Analísis de archivos dimens. Ini
     *
     * @param tag nombre de archivo
     * @param isLand orientación horizontal
     */
    public LayoutParams parseDimens(String tag, boolean isLand) {
        dimens = new LayoutParams();
        parseFile(tag, isLand);

        return dimens;
    }

    @Override
    protected boolean parseTag(String tag, String val, boolean isLand) {
        boolean result = true;
        String delim = ",";
        // List values are split on commas with ValueUtils.splitEscaped and stored as string arrays
        // through the setter written beside each tag.
        if (tag.equalsIgnoreCase("PADDING")) {
            dimens.setMarginSpecs(ValueUtils.splitEscaped(val, delim));
        } else if (tag.equalsIgnoreCase("MARGIN")) {
            dimens.setPaddingSpecs(ValueUtils.splitEscaped(val, delim));
        } else if (tag.equalsIgnoreCase("SIZE")) {
            String vals[] = ValueUtils.splitEscaped(val, delim);
            // SIZE (width,height) and POS (x,y) need exactly two parts; any other count is ignored
            // without a log entry.
            if (vals != null && vals.length == 2) {
                dimens.setWidthSpec(vals[0]);
                dimens.setHeightSpec(vals[1]);
            }
        } else if (tag.equalsIgnoreCase("POS")) {
            String vals[] = ValueUtils.splitEscaped(val, delim);
            if (vals != null && vals.length == 2) {
                dimens.setOffsetXSpec(vals[0]);
                dimens.setOffsetYSpec(vals[1]);
            }
        } else if (tag.equalsIgnoreCase("MIN_WIDTH")) {
            dimens.setMaxWidthSpec(val);
        } else if (tag.equalsIgnoreCase("MIN_HEIGHT")) {
            dimens.setMaxHeightSpec(val);
        } else if (tag.equalsIgnoreCase("PAGE_SIZE")) {
            // PAGE_SIZE is split on the letter x, as in 4x3, and both parts go through
            // Integer.valueOf, which throws NumberFormatException on non-numeric text.
            String vals[] = ValueUtils.splitEscaped(val, "x");
            dimens.setHorizontalGravity(Integer.valueOf(vals[0]));
            dimens.setVerticalGravity(Integer.valueOf(vals[1]));
        } else {
            AppLogger.d(TAG, "DimensParser return false| tag = " + tag);
            result = false;
        }

        return result;
    }

}
