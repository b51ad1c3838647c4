/*
 * Base class for the skin ini parsers. parseFile records the landscape flag, fetches the named ini
 * from ThemeManager as a DualMapHolder, finds the entry for the key with findProperties, and
 * passes every key and value to the subclass's parseTag. The result of parseTag is ignored, so
 * unknown keys are skipped quietly. Keys arrive in Properties iteration order, not file order.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public abstract
class IniParser {
    protected static final String TAG = IniParser.class.getSimpleName();
    /**
     * Holds whatever the last loadIni call fetched; each parse call fetches it again.
     */
    protected DualMapHolder ini;
    protected boolean landscape;
    protected Context context;
    protected String iniName;

    public
    IniParser(Context context) {
        this.context = context;
    }

    private
    boolean parseProperties(Properties p, boolean landscape) {
        Iterator it = p.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String attr = p.getProperty( key );
            parseTag( key, attr, landscape );
        }
        return true;
    }

    public
    Properties findProperties(DualMapHolder root, String key, boolean landscape) {
        Properties props = null;
        if (root != null && !root.isBothEmpty()) {
            // The map for the requested orientation is tried first. The other map is used only
            // when the key is missing there. A null root, or one whose isBothEmpty is true, gives
            // null.
            props = (Properties) root.getMap( landscape ).get( key );
            if (props == null) {
                //当前方向没有时 取另一方向的配置
                HashMap map = root.getMap( !landscape );
                props = ( (map == null || map.isEmpty()) ? null : (Properties) map.get( key ) );
            }
        }
        return props;
    }

    protected abstract
    boolean parseTag(String key, String value, boolean isSensed);

    public
    DualMapHolder loadIni() {
        this.ini = ThemeManager.getInstance().getTheme( iniName );
        return this.ini;
    }

    public
    void setIniName(String name) {
        this.iniName = name;
    }

    public
    boolean parseFile(String key, boolean landscape) {
        boolean succ = false;
        this.landscape = landscape;
        DualMapHolder root = loadIni();
        Properties info = findProperties( root, key, landscape );
        if (info != null) {
            succ = parseProperties( info, landscape );
        }
        return succ;
    }
}
