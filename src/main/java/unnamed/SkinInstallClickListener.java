/*
 * Click listener for a skin row's install button that routes the bound skin to the action
 * listener, under a lock on this listener.
 */
package unnamed;

import android.view.View;

class SkinInstallClickListener implements View.OnClickListener {
    final SkinListAdapter adapter;
    final SkinItem skin;

    SkinInstallClickListener(SkinListAdapter adapter, SkinItem skin) {
        this.adapter = adapter;
        this.skin = skin;
    }

    @Override
    public void onClick(View v) {
        synchronized (this) {
            // Type 3 always goes to onSkinUpdate; other types go to onSkinSelected only when not
            // installed, so clicks on installed non-type-3 skins do nothing.
            if (skin.getType() != 3) {
                if (!skin.isInstalled()) {
                    adapter.actionListener.onSkinSelected(skin);
                }
            } else {
                adapter.actionListener.onSkinUpdate(skin);
            }
        }
    }
}
