/*
 * Builds a LayoutGroup from a named entry of area.ini. loadArea resets the state, tags the group
 * with the entry key, runs IniParser.parseFile so each key reaches parseTag, and returns a clone.
 * parseArea and parseSelectors are narrower reads of the same entry. ROW_SET and KEY_TEMPLATE work
 * together through pendingDicts: rows without children get the key template as their child,
 * whichever of the two keys is handled first.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

public
class AreaParser extends IniParser {
    protected LayoutGroup areaInfo;
    /**
     * Set only by a SELECTOR key. parseSelectors resets it to null before parsing.
     */
    private String[] selectors;
    /**
     * Holds the ROW_SET dictionaries that had no children while no key template was known yet.
     * They are filled and cleared when KEY_TEMPLATE is handled, and cleared again by every reset.
     */
    private ArrayList<LinearGroup> pendingDicts = new ArrayList<LinearGroup>();

    public
    AreaParser(Context context) {
        super( context );
        iniName = "area.ini";
    }

    public
    int parseArea(String key, boolean location) {
        areaInfo = new LayoutGroup();
        DualMapHolder root = this.loadIni();
        Properties info = findProperties( root, key, location );
        // Only AREA_TYPE is read here, via Integer.valueOf and without parseTag. With no entry or
        // no key, the spacing of a fresh group is returned.
        if (info != null) {
            if (info.get( "AREA_TYPE" ) != null) {
                int spacing = Integer.valueOf( (String) info.get( "AREA_TYPE" ) );
                areaInfo.setSpacing( spacing );
            }
        }
        return areaInfo.getSpacing();
    }

    public
    void createInfo() {
        areaInfo = new LayoutGroup();
        pendingDicts.clear();
    }

    @Override
    protected
    boolean parseTag(final String key, final String attr, boolean friendly) {
        boolean bool = true;
        // Keys arrive in Properties iteration order, which does not follow the file. No branch may
        // assume that another key has already been handled.
        if (key.equalsIgnoreCase( "SELECTOR" )) {
            selectors = ValueUtils.splitEscaped( attr, "," );
        } else if (key.equalsIgnoreCase( "STYLE" )) {
            areaInfo.setEndBackground( ResourceManager.getInstance().getLayoutStyle( attr ) );
        } else if (key.equalsIgnoreCase( "DIMENS" )) {
            areaInfo.setLayoutParams( ResourceManager.getInstance().getCandidateLayout( attr ) );
        } else if (key.equalsIgnoreCase( "MODE" )) {
            RuleMatcher rule = new PanelRuleMatcher();
            rule.parse( attr );
            areaInfo.setProvider( rule );
        } else if (key.equalsIgnoreCase( "SEPARATOR_STYLE" )) {
            areaInfo.setStartBackground( ResourceManager.getInstance().getLayoutStyle( attr ) );
        } else if (key.equalsIgnoreCase( "SEPARATOR_DIMENS" )) {
            areaInfo.setOverrideSize( ResourceManager.getInstance().getCandidateLayout( attr ) );
        } else if (key.equalsIgnoreCase( "SEPARATOR_LAYOUT" )) {
            areaInfo.setOrientationFromCode( Integer.valueOf( attr ) );
        } else if (key.equalsIgnoreCase( "LAYOUT" )) {
            areaInfo.setModeFromCode( Integer.valueOf( attr ) );
        } else if (key.equalsIgnoreCase( "ROW_SET" )) {
            String[] dictNames = ValueUtils.splitEscaped( attr, "," );
            if (dictNames != null) {
                ArrayList dictList = new ArrayList();
                for (String dictName : Arrays.asList( dictNames )) {
                    LinearGroup dict = ResourceManager.getInstance().getDictionary( dictName );
                    // Only rows with no children receive the template; rows that already have
                    // children are left as they are. Every row, filled or not, goes into the list
                    // in ROW_SET order.
                    if (dict.getChildren() == null || dict.getChildren().isEmpty()) {
                        if (areaInfo.getAnchor() != null) {
                            dict.addChild( areaInfo.getAnchor() );
                        } else {
                            pendingDicts.add( dict );
                        }
                    }
                    dictList.add( dict );
                }
                this.areaInfo.setChildren( dictList );
            }
        } else if (key.equalsIgnoreCase( "CONTENT" )) {
            String[] areaNames = ValueUtils.splitEscaped( attr, "," );
            // Arrays.asList returns a fixed-size list, so the names are copied into an ArrayList
            // that can grow.
            areaInfo.setOverlays( new ArrayList( Arrays.asList( areaNames ) ) );
        } else if (key.equalsIgnoreCase( "AREA_TYPE" )) {
            areaInfo.setSpacing( ValueUtils.parseInt( attr ) );
        } else if (key.equalsIgnoreCase( "ANIMATION" )) {
            areaInfo.setAnimation( ResourceManager.getInstance().getSkin( attr ) );
        } else if (key.equalsIgnoreCase( "KEY_TEMPLATE" )) {
            LayoutNode node = ResourceManager.getInstance().getEmojiIni( attr );
            // Only a Key result becomes the anchor. Anything else leaves both the anchor and the
            // queued rows untouched.
            if (node != null && node instanceof Key) {
                this.areaInfo.setAnchor( (Key) node );
                for (LinearGroup dict : pendingDicts) {
                    dict.addChild( areaInfo.getAnchor() );
                }
                pendingDicts.clear();
            }
        } else {
            bool = false;
        }
        return bool;
    }

    public
    String[] parseSelectors(String key) {
        areaInfo = new LayoutGroup();
        // Uses the landscape flag from the previous parseFile call, false at first. Without a
        // SELECTOR key in the entry, null is returned.
        selectors = null;
        pendingDicts.clear();
        this.parseFile( key, landscape );
        return selectors;
    }

    public
    LayoutGroup loadArea(String key, boolean location) {
        createInfo();
        areaInfo.setTag( key );
        this.parseFile( key, location );
        return areaInfo.clone();
    }
}
