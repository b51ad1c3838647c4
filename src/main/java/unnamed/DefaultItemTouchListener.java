/*
 * Gives a menu row pressed feedback and reports the row's position to the adapter's listener on
 * release.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class DefaultItemTouchListener implements View.OnTouchListener {
	final int position;
	final Appearance style;
	final DefaultMenuAdapter adapter;
	
	DefaultItemTouchListener(DefaultMenuAdapter adapter, Appearance style, int index) {
		this.adapter = adapter;
		this.style = style;
		this.position = index;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundDrawable(style.getBackground());
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundDrawable(null);
			if (adapter.listener != null) {
				adapter.listener.onItemClick(position);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundDrawable(null);
			break;
		}
		// Returns true for every action, so the row consumes the whole gesture. The click fires on
		// ACTION_UP after the pressed background is cleared, and ACTION_CANCEL only clears it.
		return true;
	}
}
