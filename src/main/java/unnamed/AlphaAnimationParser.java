/*
 * Reads alpha animation settings: createInfo makes the working config an OffsetPosition, and
 * parseTag lets the base animation keys go first before it handles the two alpha keys.
 */
package unnamed;

import android.content.Context;

public
class AlphaAnimationParser extends AnimationParser {
    public
    AlphaAnimationParser(Context context) {
        super( context );
    }

    @Override
    protected
    void createInfo() {
        animationInfo = new OffsetPosition();
    }


    @Override
    protected
    boolean parseTag(String key, String attr, boolean landscape) {
        boolean bool = true;
        // Only keys the base rejects reach this branch. FROM_ALPHA goes to the X offset and
        // TO_ALPHA to the Y offset, each through Integer.valueOf, which throws
        // NumberFormatException on non-numeric text.
        if (super.parseTag( key, attr, landscape ) != true) {
            if (key.equalsIgnoreCase( "FROM_ALPHA" )) {
                ( (OffsetPosition) animationInfo ).setOffsetX( Integer.valueOf( attr ) );
            } else if (key.equalsIgnoreCase( "TO_ALPHA" )) {
                ( (OffsetPosition) animationInfo ).setOffsetY( Integer.valueOf( attr ) );
            } else {
                bool = false;
                AppLogger.d( TAG, "AlphaAnimationParser return false| tag = " + key );
            }
        }
        return bool;
    }


}
