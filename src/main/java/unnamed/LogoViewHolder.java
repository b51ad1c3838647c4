package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one logo row's views and is stored as the row's tag.
 */
class LogoViewHolder {
	LinearLayout parent;
	TextView title;
	ImageView divider;
	ImageView close;
	LinearLayout closeLayout;
	final LogoMenuAdapter2 adapter;
	
	LogoViewHolder(LogoMenuAdapter2 adapter) {
		this.adapter = adapter;
	}
}
