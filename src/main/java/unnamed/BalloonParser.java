/*
 * Reads a named entry of balloon.ini into a SelectionConfig. parseBalloon resets the config and
 * runs IniParser.parseFile, which hands each key to parseTag. loadBalloon reads only the POP_TYPE
 * code and returns the resulting mode. Subclasses swap the config type in createInfo and extend
 * parseTag.
 */
package unnamed;

import android.content.Context;

import java.util.Properties;

public
class BalloonParser extends IniParser {
    protected SelectionConfig balloonInfo;

    public
    BalloonParser(Context context) {
        super( context );
        iniName = "balloon.ini";
    }

    public
    SelectionConfig parseBalloon(String key, boolean location) {
        createInfo();
        parseFile( key, location );
        return balloonInfo;
    }

    protected
    void createInfo() {
        balloonInfo = new SelectionConfig();
    }

    @Override
    protected
    boolean parseTag(String key, String value, boolean isLanscape) {
        if (key.equalsIgnoreCase( "POP_TYPE" )) {
            balloonInfo.setModeFromCode( ValueUtils.parseInt( value ) );
        } else if (key.equalsIgnoreCase( "BALLOON_Y_OFFSET" )) {
            // ValueUtils.parseLength converts the offset text using the absolute screen width as
            // its reference, and the result is truncated to int.
            balloonInfo.setSelectionLimit( (int) ValueUtils.parseLength( value, AppEnvironment.getInstance().getAbsScreenWidth() ) );
        } else {
            return false;
        }
        return true;
    }

    public
    SelectionMode loadBalloon(String key, boolean isLanscape) {

        createInfo();
        DualMapHolder root = loadIni();

        Properties info = findProperties( root, key, isLanscape );
        if (info != null) {
            String type = (String) info.get( "POP_TYPE" );
            if (type != null) {
                balloonInfo.setModeFromCode( Integer.valueOf( type ) );
            }
        }

        return balloonInfo.getMode();
    }
}
