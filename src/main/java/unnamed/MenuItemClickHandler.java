/*
 * Acts on taps in a list of menu notices. onItemClick reads the ChangeEvent at the tapped position
 * from the list given to setItems and dispatches on its index. Hot-word, download and plain
 * entries are handled directly, while index -16 passes the event's fields to handleMenuAction.
 * That method chooses by action and target id among contact import, a download/watch choice
 * dialog, opening a URL, a settings screen or a browser. Each path removes the notice by id from
 * MenuDataManager or leaves that to the dialog's listener.
 */
package unnamed;

import android.app.AlertDialog;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.setting.DictionarySettingsActivity;
import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemClickHandler implements ItemClickListener {
    /**
     * Source list for onItemClick; it is read without a null check, so setItems must run before
     * the first click.
     */
    private ListTemplate items;
    final InputMenuController host;

    public MenuItemClickHandler(InputMenuController menuController) {
        this.host = menuController;
    }

    /**
     * messageId names the notice to remove. downText and watchText are the two link texts, and
     * watchText comes from the menu window's cache.
     */
    private void handleMenuAction(int position, int action, int targetId, int messageId, String downText, String watchText) {
        switch (action) {
            case -1: {
                InputDecode inputDecode = this.host.host.getInputDecode();
                if (inputDecode != null) {
                    // The importer is created once and stored on the controller, so later imports
                    // reuse it.
                    if (this.host.menuHolder == null) {
                        this.host.menuHolder = new ContactImporter(this.host.context, inputDecode, this.host);
                    }
                    this.host.menuHolder.startImport();
                }
                // This runs even when no decoder is available, so the notice is dropped either
                // way.
                MenuDataManager.getInstance().removeItemById(messageId);
                this.host.reloadMenu(ViewType.LIST);
                return;
            }
            case 1001:
            case 1004:
            case 1008:
                // Without target 3001 or a download text there is nothing to open, so the notice
                // is just removed and the list reloaded.
                if (targetId != 3001 || downText == null) {
                    MenuDataManager.getInstance().removeItemById(messageId);
                    this.host.reloadMenu(ViewType.LIST);
                    return;
                } else if (watchText != null) {
                    ArrayList<String> actionsList = new ArrayList<>();
                    actionsList.add(this.host.context.getString(R.string.logo_menu_notify_action_down) + downText);
                    actionsList.add(this.host.context.getString(R.string.logo_menu_notify_action_watch) + watchText);
                    AlertDialog notifyDialog = (AlertDialog) DialogUtils.createListDialog(this.host.context, this.host.context.getString(R.string.logo_menu_notify_action), actionsList.toArray(new String[0]), new NotifyDialogClickListener(this, downText, watchText, messageId));
                    this.host.host.showDialog(notifyDialog);
                    return;
                } else if (this.host.openUrlInMmp(downText)) {
                    MenuDataManager.getInstance().removeItemById(messageId);
                    return;
                } else {
                    MenuDataManager.getInstance().removeItemById(messageId);
                    this.host.reloadMenu(ViewType.LIST);
                    return;
                }
            case 1002:
                // Only target 3002 opens the skin screen, without a reload; any other target just
                // drops the notice.
                if (targetId == 3002) {
                    this.host.openActivityAndClose(SettingSkinActivity.class);
                    MenuDataManager.getInstance().removeItemById(messageId);
                    return;
                }
                MenuDataManager.getInstance().removeItemById(messageId);
                this.host.reloadMenu(ViewType.LIST);
                return;
            case 1003:
                // Same pattern as above: only target 3003 opens the dictionary screen.
                if (targetId == 3003) {
                    this.host.openActivityAndClose(DictionarySettingsActivity.class);
                    MenuDataManager.getInstance().removeItemById(messageId);
                    return;
                }
                MenuDataManager.getInstance().removeItemById(messageId);
                this.host.reloadMenu(ViewType.LIST);
                return;
            case 1005:
                // The browser opens only for target 3004 with a download text; otherwise the
                // notice is dropped and the list reloaded.
                if (targetId != 3004 || downText == null) {
                    MenuDataManager.getInstance().removeItemById(messageId);
                    this.host.reloadMenu(ViewType.LIST);
                    return;
                } else {
                    this.host.openBrowser(downText);
                    MenuDataManager.getInstance().removeItemById(messageId);
                    return;
                }
            default:
                MenuDataManager.getInstance().removeItemById(messageId);
                this.host.reloadMenu(ViewType.LIST);
                return;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The cast assumes every item in the list is a ChangeEvent.
        ChangeEvent change = (ChangeEvent) this.items.getItems().get(position);
        switch (change.getIndex()) {
            case -16:
                // The cache is keyed by list position, so watchText is this row's entry. It is
                // null when the row has no entry or there is no cache.
                HashMap<Integer, String> descriptions = this.host.menuWindow.getMenuCache();
                // Field mapping: end is the action, length the target id, start the notice id and
                // message the download text.
                handleMenuAction(position, change.getEnd(), change.getLength(), change.getStart(),
                        change.getMessage(), descriptions != null ? descriptions.get(Integer.valueOf(position)) : null);
                break;
            case -15:
                this.host.floatMenu.checkHotWord(change.getDetail(), change.getMessage(), change.getSubtitle(), false, null);
                this.host.reloadMenu(ViewType.LIST);
                break;
            case -14:
                this.host.sideMenu.handleDownloadState(change.getMessage(), change.getTitle());
                this.host.reloadMenu(ViewType.LIST);
                break;
            default:
                // Unrecognised indexes just drop the notice that start identifies.
                MenuDataManager.getInstance().removeItemById(change.getStart());
                this.host.reloadMenu(ViewType.LIST);
                break;
        }
        // This runs after every branch, including those that opened a screen.
        this.host.host.resetInput();
    }

    public void setItems(ListTemplate items) {
        this.items = items;
    }
}
