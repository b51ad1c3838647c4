/*
 * Fills an ImageSpec from a named entry of image.ini. parseImage creates a new spec, sets its
 * prefix to the entry key, and lets IniParser.parseFile route each key to parseTag. The spec then
 * resolves the bitmap itself in getDrawable.
 */
package unnamed;

import android.content.Context;

public
class BitmapParser extends IniParser {
    /**
     * Replaced on every parseImage call, so a spec that has already been returned is not touched
     * by later parses.
     */
    private ImageSpec imageInfo;

    public
    BitmapParser(Context context) {
        super( context );
        iniName = "image.ini";
    }
    /**
     * 从特定键Id解析加载图像
     *
     * @param key 名称为key的加载规则
     * @return 加载得到的对象
     */
    public
    ImageSpec parseImage(String key, boolean landscape) {
        imageInfo = new ImageSpec();
        imageInfo.setPrefix( key );
        parseFile( key, landscape );
        return imageInfo;
    }

    @Override
    protected
    boolean parseTag(String key, String attr, boolean isLanscape) {
        if (key.equalsIgnoreCase( "SRC" )) {
            imageInfo.setKey( attr );
        } else if (key.equalsIgnoreCase( "DENSITY" )) {
            imageInfo.setDensity( ValueUtils.parseInt( attr ) );
        } else if (key.equalsIgnoreCase( "RECT" )) {
            // RECT, X_DIVS, Y_DIVS and PADDING are comma lists of integers. ImageSpec's setters
            // decide how a short or long list is read for RECT and PADDING.
            int[] inset = ValueUtils.parseIntArray( attr, "," );
            imageInfo.setInsets( inset );
        } else if (key.equalsIgnoreCase( "X_DIVS" )) {
            int[] inset = ValueUtils.parseIntArray( attr, "," );
            imageInfo.setXDivs( inset );
        } else if (key.equalsIgnoreCase( "Y_DIVS" )) {
            int[] inset = ValueUtils.parseIntArray( attr, "," );
            imageInfo.setYDivs( inset );
        } else if (key.equalsIgnoreCase( "ALPHA" )) {
            imageInfo.setAlpha( Integer.valueOf( attr ) );
        } else if (key.equalsIgnoreCase( "PADDING" )) {
            int[] padding = ValueUtils.parseIntArray( attr, "," );
            imageInfo.setPadding( padding );
        } else {
            AppLogger.d( TAG, "BitmapParser return false| tag" + " = " + key );
            return false;
        }
        return true;
    }
}
