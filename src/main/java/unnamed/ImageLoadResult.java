/*
 * Pairs a loaded bitmap with the spec that asked for it and a type code, whose values are listed
 * on ImageSpec.findBitmap.
 */
package unnamed;

import android.graphics.Bitmap;

class ImageLoadResult {
    final ImageSpec owner;
    int type;
    Bitmap bitmap;

    ImageLoadResult(ImageSpec spec, int type, Bitmap image) {
        this.owner = spec;
        this.type = type;
        this.bitmap = image;
    }
}
