/*
 * Forwards the row's ChangeEvent to the adapter's listener2 when the close area is clicked, and
 * does nothing if no listener is set.
 */
package unnamed;

import android.view.View;

class LogoItemClickListener implements View.OnClickListener {
	final LogoMenuListAdapter adapter;
	final ChangeEvent item;

	LogoItemClickListener(LogoMenuListAdapter adapter, ChangeEvent item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if (adapter.listener2 != null) {
			adapter.listener2.onItemClick(item);
		}
	}
}
