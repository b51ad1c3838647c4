/*
 * Click listener for the use button that passes its skin to the action listener's onSkinDelete,
 * holding this listener's own lock.
 */
package unnamed;

import android.view.View;

class SkinUseClickListener implements View.OnClickListener {
    final SkinListAdapter adapter;
    final SkinItem skin;

    SkinUseClickListener(SkinListAdapter adapter, SkinItem skin) {
        this.adapter = adapter;
        this.skin = skin;
    }

    @Override
    public void onClick(View v) {
        synchronized (this) {
            adapter.actionListener.onSkinDelete(skin);
        }
    }
}
