/*
 * Reads composing-text colors from a composing.ini section into a SizedBackground, letting the
 * StyleParser base class claim the shared style tags first.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ComposingParser extends StyleParser {

    public ComposingParser(Context context) {
        super(context);
        iniName = "composing.ini";
    }

    @Override
    public SizedBackground parse(String tag, boolean isLand) {
        // An empty section name or file name yields null without reading anything.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(iniName)) {
            return null;
        }

        // A fresh object for each call; parseFile fills it through parseTag callbacks, and the
        // cast on return relies on style still being this object.
        style = new SizedBackground();
        parseFile(tag, isLand);

        return (SizedBackground) style;
    }

    /**
     * Parse los colores del texto de composición
     *
     * @param tag
     * @param value
     * @param isLand
     * @return Devuelve resultado.
     */
    @Override
    protected boolean parseTag(String tag, String value, boolean isLand) {
        if (super.parseTag(tag, value, isLand)) {
            return true;
        }

        // Each color is converted with ValueUtils.parseColor and stored through the setter written
        // beside its tag.
        if (tag.equalsIgnoreCase("COMPOSING_TEXT_COLOR_FIXED")) {
            ((SizedBackground) style).setRadius(ValueUtils.parseColor(value));
        } else if (tag.equalsIgnoreCase("COMPOSING_TEXT_COLOR_VALID")) {
            ((SizedBackground) style).setHeight(ValueUtils.parseColor(value));
        } else if (tag.equalsIgnoreCase("COMPOSING_TEXT_COLOR_INVALID")) {
            ((SizedBackground) style).setWidth(ValueUtils.parseColor(value));
        } else {
            // Tags unknown to both this class and the base class are logged and reported as not
            // handled.
            AppLogger.d(TAG, "ComposingParser return false| tag = " + tag);
            return false;
        }

        return true;
    }

}
