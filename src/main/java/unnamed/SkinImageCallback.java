/*
 * Completes an asynchronous preview load for one skin row. It finds the row's preview and spinner
 * in the adapter's ListView by tag, hides the spinner and shows the image. It then caches the
 * drawable on the SkinItem at the load's position and on the first extra skin with the same file
 * name, so later getView calls can skip the load.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class SkinImageCallback implements ImageLoadCallback {
    final SkinListAdapter adapter;
    final String tag;

    SkinImageCallback(SkinListAdapter adapter, String tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String url, String progressTag, int position) {
        // Each callback is a new instance, so this lock only guards against re-entry on the same
        // callback, not against other callbacks.
        synchronized (this) {
            // Returns null once the row has scrolled off and been reused, because getView clears
            // old tags; the image is then not drawn.
            ImageView iv = (ImageView) adapter.listView
                    .findViewWithTag(tag);
            ProgressBar progressBar = (ProgressBar) adapter.listView
                    .findViewWithTag(progressTag);
            // The spinner is hidden whenever it is found, even if the preview view is gone.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (iv != null) {
                iv.setImageDrawable(drawable);
                iv.setVisibility(View.VISIBLE);
            }
            // The list may have been reloaded shorter (a skin uninstalled) since the load began.
            if (iv != null && position < adapter.skins.size()) {
                SkinItem cachedSkin = adapter.skins.get(position);
                cachedSkin.setDrawable(drawable);
                // Matches by file name and stops at the first match.
                for (SkinItem item : adapter.extraSkins) {
                    if (item.getFileName().equals(cachedSkin.getFileName())) {
                        item.setDrawable(drawable);
                        break;
                    }
                }
            }
        }
    }
}
