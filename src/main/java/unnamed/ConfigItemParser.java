/*
 * Parses one named config.ini section into a BalloonRow that holds a mode matcher and a list of
 * layout names. ConfigInfoParser calls it once for each entry it references.
 */
package unnamed;

import android.content.Context;

public class ConfigItemParser extends IniParser {

    private BalloonRow config;

    public ConfigItemParser(Context context) {
        super(context);
        iniName = "config.ini";
    }

    /**
     * Analísis de archivos config. Ini
     *
     * @param tag nombre de archivo
     * @param isLand orientación horizontal
     * @return Devuelve resultado, o null si falla.
     */
    public BalloonRow parseConfig(String tag, boolean isLand) {
        // A new row for each call, so a null result never leaves a half-filled row visible to the
        // caller.
        config = new BalloonRow();

        boolean result = parseFile(tag, isLand);

        return result ? config : null;
    }

    @Override
    protected boolean parseTag(String tag, String val, boolean isLand) {
        boolean result = true;

        String delim = ",";
        if (tag.equalsIgnoreCase("MODE")) {
            RuleMatcher filter = new PanelRuleMatcher();
            // A MODE value that the matcher rejects leaves the row without a mode instead of
            // failing the whole section.
            if (filter.parse(val)) {
                config.setMode(filter);
            }
        } else if (tag.equalsIgnoreCase("LAYOUT_SET")) {
            String[] vals = val.split(delim);
            for (String i : vals) {
                config.addItem(i);
            }
        } else {
            // Unknown tags return false without a log entry.
            result = false;
        }

        return result;
    }

}
