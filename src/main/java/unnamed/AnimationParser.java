/*
 * Turns one named entry of animation.ini into an AnimationConfig. parseAnimation resets the
 * working config through createInfo, then IniParser.parseFile looks up the entry and passes every
 * key to parseTag, which maps it onto a setter. Subclasses override createInfo and parseTag to add
 * their own keys. loadAnimation is a lighter path that reads only the type code.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Properties;

public
class AnimationParser extends IniParser {
    /**
     * The working object, replaced on each parseAnimation or loadAnimation call. The reference
     * handed back to the caller is this same object.
     */
    protected AnimationConfig animationInfo;

    public
    AnimationParser(Context context) {
        super( context );
        iniName = "animation.ini";
    }

    public
    AnimationConfig parseAnimation(String subPath, boolean friendly) {
        createInfo();
        parseFile( subPath, friendly );
        return animationInfo;
    }

    protected
    void createInfo() {
        animationInfo = new AnimationConfig();
    }

    @Override
    protected
    boolean parseTag(String key, String attr, boolean friendly) {
        boolean bool = true;
        // Returning true for a known key keeps subclasses from treating it as their own. IP_TYPE
        // is accepted but stores nothing.
        if (key.equalsIgnoreCase( "ANIM_TYPE" )) {
            animationInfo.setTypeFromCode( Integer.valueOf( attr ) );
        } else if (key.equalsIgnoreCase( "IP_TYPE" )) {
            // 已识别, 不做处理
        } else if (key.equalsIgnoreCase( "ANIM_IMAGE" )) {
            // ANIM_IMAGE is a comma list with escapes. The drawable array gets one slot per name,
            // and each name is resolved as a default skin drawable for the same friendly flag.
            String[] values = ValueUtils.splitEscaped( attr, "," );
            int len = values.length;
            animationInfo.setDrawables( new Drawable[len] );
            for (int i = 0; i < len; i++) {
                animationInfo.getDrawables()[i] = ResourceManager.getInstance().getDefaultSkinDrawable( values[i], friendly );
            }
        } else if (key.equalsIgnoreCase( "ANIM_IMAGE_NUM" )) {
            animationInfo.setPageNumber( Integer.valueOf( attr ) );
        } else if (key.equalsIgnoreCase( "SHARE_IP" )) {
            animationInfo.setReversed( ValueUtils.parseBoolean( attr ) );
        } else if (key.equalsIgnoreCase( "DURATION" )) {
            animationInfo.setStartTime( (long) Integer.valueOf( attr ).intValue() );
        } else if (key.equalsIgnoreCase( "REPEAT_CNT" )) {
            animationInfo.setRepeatCount( Integer.valueOf( attr ) );
        } else if (key.equalsIgnoreCase( "START_OFFSET" )) {
            animationInfo.setDuration( (long) Integer.valueOf( attr ).intValue() );
        } else if (key.equalsIgnoreCase( "FILL_AFTER" )) {
            animationInfo.setEnabled( ValueUtils.parseBoolean( attr ) );
        } else {
            bool = false;
        }
        return bool;
    }

    public
    AnimationMode loadAnimation(String subPath, boolean friendly) {
        createInfo();
        // Only ANIM_TYPE is read here, and parseTag is not run. If the entry or the key is
        // missing, the type of a fresh config is returned.
        DualMapHolder root = this.loadIni();
        Properties info = findProperties( root, subPath, friendly );
        if (info != null) {
            String type = (String) info.get( "ANIM_TYPE" );
            if (type != null) {
                animationInfo.setTypeFromCode( Integer.valueOf( type ) );
            }
        }
        return animationInfo.getType();
    }
}
