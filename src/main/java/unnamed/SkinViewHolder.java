/*
 * Caches the views of one skin row so a recycled row skips findViewById; SkinListAdapter stores it
 * as the row view's tag.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class SkinViewHolder {
    final SkinListAdapter adapter;
    ImageView preview;
    ProgressBar progressBar;
    TextView name;
    TextView description;
    Button useButton;
    Button installButton;

    SkinViewHolder(SkinListAdapter adapter) {
        this.adapter = adapter;
    }
}
