/*
 * Caches the child views of one logo menu row, including the close icon and its clickable
 * container.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LogoViewHolder {
	LinearLayout parent;
	TextView title;
	ImageView divider;
	ImageView close;
	LinearLayout closeLayout;
	final LogoMenuListAdapter adapter;
	
	LogoViewHolder(LogoMenuListAdapter adapter) {
		this.adapter = adapter;
	}
}
