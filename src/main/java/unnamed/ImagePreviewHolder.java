/*
 * Holds one theme preview ImageView together with the gallery adapter passed in.
 */
package unnamed;

import android.widget.ImageView;

//theme preview
class ImagePreviewHolder {
    final ThemeGalleryAdapter owner;
    ImageView image;

    ImagePreviewHolder(ThemeGalleryAdapter owner){
        this.owner = owner;
    }
}
