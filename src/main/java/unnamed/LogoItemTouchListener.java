/*
 * Gives logo menu rows pressed-background feedback and reports the row position on release.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class LogoItemTouchListener implements View.OnTouchListener {
	final int position;
	final Appearance style;
	final LogoMenuListAdapter adapter;

	LogoItemTouchListener(LogoMenuListAdapter adapter, Appearance style, int index) {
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
			// The click is reported before the pressed background is cleared, the reverse of the
			// default menu rows. Returning true keeps the whole gesture for this row.
			if (adapter.listener != null) {
				adapter.listener.onItemClick(position);
			}

			v.setBackgroundDrawable(null);
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundDrawable(null);
			break;
		}
		return true;
	}
}
