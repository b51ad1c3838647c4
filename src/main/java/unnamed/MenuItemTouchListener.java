/*
 * Gives a menu row press feedback: the appearance's background drawable shows on down and clears
 * on cancel or up; on up the adapter's listener, if set, gets the row position.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class MenuItemTouchListener implements View.OnTouchListener {
	
	final LogoMenuAdapter adapter;
	final Appearance item;
	final int position;
	
	MenuItemTouchListener(LogoMenuAdapter adapter,Appearance item,int position){
		this.adapter=adapter;
		this.item=item;
		this.position=position;
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundDrawable(null);
			break;
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundDrawable(item
					.getBackground());
			break;
		case MotionEvent.ACTION_UP:
			if (adapter.listener != null) {
				adapter.listener
						.onItemClick(position);
			}
			v.setBackgroundDrawable(null);
			break;
		}
		// Returning true for every event keeps the later move and up events coming.
		return true;
	}

}
