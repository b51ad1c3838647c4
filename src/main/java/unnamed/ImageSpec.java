/*
 * Describes one skin image and turns it into a Drawable. getDrawable calls loadBitmap, which asks
 * findBitmap for a cached or freshly loaded bitmap, caches the uncropped source, crops it to
 * insets and scales it. buildPatchData then turns xDivs and yDivs into nine-patch data, and either
 * a nine-patch or a plain drawable is made, with alpha and dither applied. findBitmap records in
 * tint which width variant it loaded, and loadBitmap reads tint to pick the scale factor, so the
 * two must run in that order.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public
class ImageSpec {
    /**
     * Null, or the screen-width text when the last load came from a screen-width path. loadBitmap
     * compares it with the design width to choose the scale.
     */
    private String tint;
    private String prefix;
    private int[] xDivs;
    private int[] yDivs;
    private int density = 240;

    /**
     * Built once by buildPatchData and then kept; changing the divs afterwards does not rebuild
     * it.
     */
    private byte[] patchData;
    /**
     * 九宫尺寸
     */
    private Rect padding;
    /**
     * 裁剪内区 左上右底
     */
    private Rect insets;
    private String key;
    private int alpha = 255;

    private
    int countCells(int xCount, int yCount) {
        // For 2 x divs and 2 y divs: (2 + 1) * (2 + 1) = 9 cells.
        return (xCount + 1) * (yCount + 1);
    }

    private
    Rect getPaddingRect() {
        // Created lazily so the nine-patch call always gets a Rect, with all zeros when no PADDING
        // was parsed.
        if (padding == null) {
            padding = new Rect();
        }
        return padding;
    }

    private
    String[] buildPaths(boolean friendly, int density, String subPath) {
        String[] strings;
        String prefix = subPath;
        // The order is findBitmap's try order. For friendly, [0] and [1] use the friendly resource
        // dir with the design width and then the screen width, and [2] and [3] use the !friendly
        // dir; otherwise only the first two exist. Odd indexes are always the screen-width
        // variants, which is how findBitmap sets tint.
        if (friendly) {
            strings = new String[4];
            strings[0] = ValueUtils.buildSkinPath( prefix, ValueUtils.getResourceDirName( friendly ), ThemeManager.getInstance().getDesignWidthText(), density, key );
            strings[1] = ValueUtils.buildSkinPath( prefix, ValueUtils.getResourceDirName( friendly ), ThemeManager.getInstance().getScreenWidthText(), density, key );
            strings[2] = ValueUtils.buildSkinPath( prefix, ValueUtils.getResourceDirName( !friendly ), ThemeManager.getInstance().getDesignWidthText(), density, key );
            strings[3] = ValueUtils.buildSkinPath( prefix, ValueUtils.getResourceDirName( !friendly ), ThemeManager.getInstance().getScreenWidthText(), density, key );
        } else {
            strings = new String[2];
            strings[0] = ValueUtils.buildSkinPath( prefix, ValueUtils.getResourceDirName( friendly ), ThemeManager.getInstance().getDesignWidthText(), density, key );
            strings[1] = ValueUtils.buildSkinPath( prefix, ValueUtils.getResourceDirName( friendly ), ThemeManager.getInstance().getScreenWidthText(), density, key );
        }
        return strings;
    }

    private
    Bitmap loadBitmap(Context context, String subPath, final boolean friendly, int density) {
        Bitmap bitmap = null;
        ImageLoadResult container = findBitmap( context, subPath, friendly, density );
        if (container != null) {
            // Only when insets are set, a fresh load or a reused other-direction bitmap is cached
            // under key with its type before cropping, so the cache holds the full source. Cache
            // hits are not cached again.
            if (container.type != 0 && insets != null) {
                ResourceManager.getInstance().cacheBitmap( key, container.bitmap, container.type );
            }
            if (insets != null) {
                // createBitmap takes x, y, width and height, so insets.right and insets.bottom act
                // as width and height. RECT 10,20,30,40 gives a 30 x 40 crop starting at (10, 20).
                // The area must fit inside the source, or createBitmap throws.
                bitmap = Bitmap.createBitmap( container.bitmap,
                                              insets.left, insets.top,
                                              insets.right, insets.bottom );
            } else {
                bitmap = container.bitmap;
            }
        }

        ThemeManager themeManager = ThemeManager.getInstance();

        //按加载到的资源宽度选择缩放系数
        if (tint != null && !tint.equals( themeManager.getDesignWidthText() )) {
            if (bitmap != null) {
                float z = themeManager.getThemeScaleAlt() * ThemeManager.getInstance().getAspectRatio();

                bitmap = BitmapUtils.scaleBitmap( bitmap, z );
            }
        } else {
            if (bitmap != null && themeManager.needsScaling()) {
                bitmap = BitmapUtils.scaleBitmap( bitmap, themeManager.getThemeScale() * ThemeManager.getInstance().getAspectRatio() );
            }
        }
        return bitmap;
    }

    /**
     * 构建九宫格分割数据
     *
     * @return 没有分割时为null
     */
    private
    byte[] buildPatchData() {
        // Layout: a 32-byte header whose first four bytes are 1, xCount, yCount and cellCount,
        // followed by xCount, yCount and cellCount ints of 4 bytes each. For 2 x divs and 2 y divs
        // that is (2 + 2 + 9) * 4 + 32 = 84 bytes. The counts are stored as bytes, so values above
        // 127 wrap.
        if (patchData == null) {
            int xCount = this.xDivs == null ? 0 : this.xDivs.length;
            int yCount = this.yDivs == null ? 0 : this.yDivs.length;
            if (xCount != 0 || yCount != 0) {
                int cellCount = countCells( xCount, yCount );
                patchData = new byte[( xCount + yCount + cellCount ) * 4 + 32];
                patchData[0] = 1;
                patchData[1] = (byte) xCount;
                patchData[2] = (byte) yCount;
                patchData[3] = (byte) cellCount;
                float ar = 1.0f;
                //缩放比例
                ThemeManager themeManager = ThemeManager.getInstance();
                if (themeManager.needsScaling()) {
                    ar = themeManager.getThemeScale() * ThemeManager.getInstance().getAspectRatio();
                }
                for (int i = 0; i < xCount; i++) {
                    // Divs are scaled the same way as the bitmap. At each odd index, a div that
                    // scales onto the previous one is moved one pixel further, so a stretch range
                    // never collapses: xDivs 10,11 at scale 0.5 give 5 and 5, stored as 5 and 6.
                    int xdm = (int) ( (float) this.xDivs[i] * ar );
                    if (i % 2 != 0 && xdm == (int) ( (float) this.xDivs[i - 1] * ar )) {
                        xdm++;
                    }
                    byte[] byt1 = ValueUtils.intToBytes( xdm );
                    for (int byt2 = 0; byt2 < 4; byt2++) {
                        // Each int is written with the bytes from intToBytes in reverse order.
                        patchData[32 + i * 4 + byt2] = byt1[3 - byt2];
                    }
                }
                //y方向分割
                for (int i = 0; i < yCount; i++) {
                    int ydm = (int) ( (float) yDivs[i] * ar );
                    if (i % 2 != 0 && ydm == (int) ( (float) yDivs[i - 1] * ar )) {
                        ydm++;
                    }
                    byte[] byt1 = ValueUtils.intToBytes( ydm );
                    for (int byt2 = 0; byt2 < 4; byt2++) {
                        patchData[32 + (i + xCount) * 4 + byt2] = byt1[3 - byt2];
                    }
                }
                for (int i = 0; i < cellCount; i++) {
                    byte[] byt1 = ValueUtils.intToBytes( 1 );
                    for (int byt2 = 0; byt2 < 4; byt2++) {
                        patchData[32 + (i + xCount + yCount) * 4 + byt2] = byt1[3 - byt2];
                    }
                }
            }
        }
        return patchData;
    }

    /**
     * 结果类型: 0 缓存命中, 1 非friendly加载, 2 本方向路径加载, 3 另一方向的资源
     */
    private
    ImageLoadResult findBitmap(Context context, String subPath, final boolean friendly, int density) {
        ImageLoadResult container = null;
        // The cache is checked first under the requested direction. A hit returns type 0 without
        // loading anything or touching tint.
        Bitmap bitmap = ResourceManager.getInstance().getBitmap( key, friendly );
        if (bitmap != null) {
            container = new ImageLoadResult( this, 0, bitmap );
        } else {
            String[] paths = buildPaths( friendly, density, subPath );
            if (friendly) {
                //另一方向已有缓存时 只尝试本方向的路径 失败则沿用缓存
                Bitmap cached = ResourceManager.getInstance().getBitmap( key, false );
                if (cached != null) {
                    for (int i = 0; i < paths.length / 2; i++) {
                        bitmap = BitmapUtils.loadBitmap( context, paths[i], density );
                        if (bitmap != null) {
                            container = new ImageLoadResult( this, 2, bitmap );
                            if (i == 1 || i == 3) {
                                tint = ThemeManager.getInstance().getScreenWidthText();
                            } else {
                                tint = null;
                            }
                            return container;
                        }
                    }
                    container = new ImageLoadResult( this, 3, cached );
                } else {
                    for (int i = 0; i < paths.length; i++) {
                        bitmap = BitmapUtils.loadBitmap( context, paths[i], density );
                        if (bitmap != null) {
                            // With no cache, indexes 0 and 1 count as this direction (type 2) and
                            // indexes 2 and 3 as the other direction (type 3).
                            container = new ImageLoadResult( this, i >= paths.length / 2 ? 3 : 2, bitmap );
                            if (i == 1 || i == 3) {
                                tint = ThemeManager.getInstance().getScreenWidthText();
                            } else {
                                tint = null;
                            }
                            return container;
                        }
                    }
                }
            } else {
                for (int i = 0; i < paths.length; i++) {
                    bitmap = BitmapUtils.loadBitmap( context, paths[i], density );
                    if (bitmap != null) {
                        container = new ImageLoadResult( this, 1, bitmap );
                        if (i == 1) {
                            tint = ThemeManager.getInstance().getScreenWidthText();
                        } else {
                            tint = null;
                        }
                        return container;
                    }
                }
            }
        }
        return container;
    }

    public
    Drawable getDrawable(Context context, String subPath, boolean friendly, int density) {
        Bitmap bitmap = loadBitmap( context, subPath, friendly, density );
        Drawable value;
        // buildPatchData is called twice here; the second call returns the array cached by the
        // first.
        if (buildPatchData() != null) {
            value = BitmapUtils.createNinePatchDrawable( context, bitmap, buildPatchData(), getPaddingRect(), key );
        } else {
            value = BitmapUtils.createDrawable( context, bitmap );
        }
        if (value != null) {
            value.setAlpha( alpha );
            value.setDither( true );
        }
        return value;
    }

    public
    void setDensity(int density) {
        this.density = density;
    }

    public
    void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public
    void setXDivs(int[] divs) {
        this.xDivs = divs;
    }

    public
    void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public
    void setKey(String resKey) {
        this.key = resKey;
    }

    public
    void setYDivs(int[] divs) {
        this.yDivs = divs;
    }

    public
    void setInsets(int[] insets) {
        if (insets != null) {
            this.insets = new Rect();
            // Cases fall through, so n values fill the first n fields in left, top, right, bottom
            // order: 3 values set left, top and right and leave bottom at 0. An empty or over-long
            // list leaves an all-zero Rect, and null leaves insets unchanged.
            switch (insets.length) {
                case 4:
                    this.insets.bottom = insets[3];
                case 3:
                    this.insets.right = insets[2];
                case 2:
                    this.insets.top = insets[1];
                case 1:
                    this.insets.left = insets[0];
            }
        }
    }

    /**
     * 内边距 左上右底
     *
     * @param padding
     */
    public
    void setPadding(int[] padding) {
        // Missing values are copied from the ones given. One value fills all four sides; with two,
        // right copies left and bottom copies top, so 4,8 gives 4, 8, 4, 8. A null or empty list
        // leaves padding unchanged.
        if (padding != null) {
            if (padding.length > 0) {
                this.padding = new Rect();
                this.padding.left = padding[0];
                if (padding.length >= 2) {
                    this.padding.top = padding[1];
                } else {
                    this.padding.top = this.padding.left;
                }
                if (padding.length >= 3) {
                    this.padding.right = padding[2];
                } else {
                    this.padding.right = this.padding.left;
                }
                if (padding.length >= 4) {
                    this.padding.bottom = padding[3];
                } else {
                    this.padding.bottom = this.padding.top;
                }
            }
        }
    }
}
