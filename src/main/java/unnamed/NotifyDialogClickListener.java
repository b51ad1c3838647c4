/*
 * Opens the link picked in the download/watch dialog. Position 0 picks the download link and any
 * other position the watch link, matching the order in which MenuItemClickHandler builds the
 * entries. The notice is removed either way, and the menu list reloads only if the link could not
 * be opened.
 */
package unnamed;

import android.content.DialogInterface;

class NotifyDialogClickListener implements DialogInterface.OnClickListener {
    final MenuItemClickHandler outer;
    final String downValue;
    final String watchValue;
    final int messageId;

    NotifyDialogClickListener(final MenuItemClickHandler handler, final String downValue, final String watchValue, final int messageId) {
        this.outer = handler;
        this.downValue = downValue;
        this.watchValue = watchValue;
        this.messageId = messageId;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        String s = n == 0 ? this.downValue : this.watchValue;
        if (this.outer.host.openUrlInMmp(s)) {
            MenuDataManager.getInstance().removeItemById(this.messageId);
            return;
        }
        MenuDataManager.getInstance().removeItemById(this.messageId);
        this.outer.host.reloadMenu(ViewType.LIST);
    }
}
