/*
 * Caches the child views of one inflated menu row so that recycled rows skip findViewById.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class DefaultViewHolder {
	LinearLayout parent;
	FrameLayout frame;
	TextView title;
	TextView status;
	final DefaultMenuAdapter adapter;
	
	DefaultViewHolder(DefaultMenuAdapter adapter) {
		this.adapter = adapter;
	}
}
