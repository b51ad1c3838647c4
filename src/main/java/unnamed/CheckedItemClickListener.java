/*
 * Toggles the selection of the tapped row in the contact adapter, then notifies the adapter so the
 * list redraws the new check state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class CheckedItemClickListener implements OnItemClickListener {
    final ContactImportAdapter adapter;

    CheckedItemClickListener(ContactImportAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        adapter.toggleItem(position);
        adapter.notifyDataSetChanged();
    }

}
