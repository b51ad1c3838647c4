/*
 * Builds a BalloonLayout from a config.ini section: a list of layout names, a slip animation skin
 * and two lists of BalloonRow items. Entries of SLIP_STATUS_SET and SWITCH_LAYOUT_LIST name
 * further sections, each read by a separate ConfigItemParser. A row whose section fails to parse
 * comes back null and is dropped.
 */
package unnamed;

import android.content.Context;

public class ConfigInfoParser extends IniParser {

    private BalloonLayout layoutInfo;
    private ConfigItemParser configParser;

    public ConfigInfoParser(Context context) {
        super(context);
        iniName = "config.ini";

        configParser = new ConfigItemParser(context);
    }

    /**
     * Analísis de archivos config. Ini
     *
     * @param tag nombre de archivo
     * @param isLand orientación horizontal
     */
    public BalloonLayout parseLayoutInfo(String tag, boolean isLand) {
        // Callers may pass null to read the default LAYOUT_INFO section.
        if (null == tag) {
            tag = "LAYOUT_INFO";
        }

        // Replaced on every call, so a layout returned earlier is not touched by later parses.
        layoutInfo = new BalloonLayout();
        parseFile(tag, isLand);

        return layoutInfo;
    }

    @Override
    protected boolean parseTag(String tag, String val, boolean isLand) {
        boolean result = true;
        String delim = ",";

        if (tag.equalsIgnoreCase("LAYOUT_LIST")) {
            // Split with plain String.split on a comma, so "a,b" adds the names a and b;
            // whitespace around the commas is kept in the names.
            String[] vals = val.split(delim);
            for (String i : vals) {
                layoutInfo.addName(i);
            }
        } else if (tag.equalsIgnoreCase("SLIP_STATUS_SET")) {
            String[] vals = val.split(delim);
            for (String i : vals) {
                // SLIP_STATUS_SET rows go to the right-hand list; SWITCH_LAYOUT_LIST rows go to
                // the left-hand list below.
                BalloonRow item = configParser.parseConfig(i, isLand);
                if (item != null) {
                    layoutInfo.addRightItem(item);
                }
            }
        } else if (tag.equalsIgnoreCase("LAYOUT_SLIP_ANIM")) {
            layoutInfo.setAnimation(ResourceManager.getInstance().getSkin(val));
        } else if (tag.equalsIgnoreCase("LAYOUT_BG_ANIM")) {
            // aceptado sin efecto
        } else if (tag.equalsIgnoreCase("SWITCH_LAYOUT_LIST")) {
            String[] vals = val.split(delim);
            for (String i : vals) {
                BalloonRow item = configParser.parseConfig(i, isLand);
                if (item != null) {
                    layoutInfo.addLeftItem(item);
                }
            }
        } else {
            AppLogger.d(TAG, "ConfigInfoParser return false| tag = " + tag);
            result = false;
        }

        return result;
    }

}
