/*
 * A balloon parser variant whose working config is an IconItem. After the base balloon keys, STYLE
 * and DIMENS are resolved through ResourceManager into its data model and renderer.
 */
package unnamed;

import android.content.Context;

public
class AmplifyBalloonParser extends BalloonParser {
    public
    AmplifyBalloonParser(Context context) {
        super( context );
    }

    @Override
    protected
    void createInfo() {
        balloonInfo = new IconItem();
    }

    @Override
    protected
    boolean parseTag(String key, String attr, boolean landscape) {
        // The IconItem casts hold because createInfo replaced balloonInfo before parseFile calls
        // this method. Any key that neither this class nor the base knows is logged and rejected.
        if (super.parseTag( key, attr, landscape ) != true) {
            if (key.equalsIgnoreCase( "STYLE" )) {
                ( (IconItem) balloonInfo ).setDataModel( ResourceManager.getInstance().getLayoutStyle( attr ) );
            } else if (key.equalsIgnoreCase( "DIMENS" )) {
                ( (IconItem) balloonInfo ).setRenderer( ResourceManager.getInstance().getCandidateLayout( attr ) );
            } else {
                AppLogger.d( TAG, "AmplifyBalloonParser return false| tag = " + key );
                return false;
            }
        }
        return true;
    }
}
