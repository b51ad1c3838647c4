/*
 * Caches a menu row's container, image and title views in the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MenuItemViewHolder {
	
	final LogoMenuAdapter owner;
	
	MenuItemViewHolder(LogoMenuAdapter owner){
		this.owner=owner;
	}
	
	LinearLayout container;
	ImageView image;
	TextView title;
}
