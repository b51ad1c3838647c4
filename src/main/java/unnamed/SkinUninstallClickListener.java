/*
 * Click listener for the uninstall button that passes its bound skin to the action listener's
 * onSkinInstall, holding a lock on this listener.
 */
package unnamed;

import android.view.View;

class SkinUninstallClickListener implements View.OnClickListener {
    final SkinListAdapter adapter;
    final SkinItem skin;

    SkinUninstallClickListener(SkinListAdapter adapter, SkinItem skin) {
        this.adapter = adapter;
        this.skin = skin;
    }

    @Override
    public void onClick(View v) {
        synchronized (this) {
            adapter.actionListener.onSkinInstall(skin);
        }
    }
}
