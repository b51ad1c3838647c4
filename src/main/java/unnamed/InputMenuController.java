package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.viafly.mmp.MmpActivity;

import java.util.ArrayList;

/**
 * Dispatches the menu key codes (Mn = -n) of the keyboard: M1 toggles the logo menu, M2 the
 * layout switch menu and M18 the edit menu; function codes (Fn) are passed on to the key handling. It owns the three popups and the helpers their entries
 * start (hot words, version update, contact import), and is the Navigator those helpers use.
 */
public class InputMenuController implements Navigator, MenuData, MenuChangeListener,
        ConfigChangeListener, ItemClickCallback {

    public static final int KEY_LOGO_MENU = -1;
    public static final int KEY_SWITCH_MENU = -2;
    public static final int KEY_EDIT_MENU = -18;

    final ImeServiceHost host;
    final KeyProcessor menuHost;
    final Context context;
    ContactImporter menuHolder;
    LogoMenuPopup menuWindow;
    HotWordUpdater floatMenu;
    UpdateController sideMenu;
    private EditMenuPopup editMenu;
    private SwitchMenuPopup switchMenu;
    private CandidateFilter targetListener;
    private InputController stateController;
    private LayoutParams anchor;
    private ViewType viewType = ViewType.GRID;
    private int selectedIndex;

    public InputMenuController(ImeServiceHost host, KeyProcessor menuHost) {
        this.host = host;
        this.menuHost = menuHost;
        this.context = host.getContext();
        this.floatMenu = new HotWordUpdater(context, this);
        this.sideMenu = new UpdateController(context, this);
    }

    public void setTargetListener(CandidateFilter listener) {
        this.targetListener = listener;
    }

    public void setMenuCallback(InputController controller) {
        this.stateController = controller;
    }

    /**
     * Menu data changes reach this controller from now on.
     */
    public void registerListeners() {
        MenuDataManager.getInstance().setChangeListener(this);
        MenuDataManager.getInstance().setConfigListener(this);
    }

    /**
     * Handles a key's code with the key's layout (null when none): the menu codes open or close
     * their menus, function codes are passed on. Returns true when the code was handled.
     */
    public boolean processKey(int keyCode, LayoutParams params) {
        boolean handled = true;
        switch (keyCode) {
            case KEY_LOGO_MENU:
                if (host.switchPanel(MenuType.MENU_PANEL)) {
                    dismissMenus();
                } else {
                    showLogoMenu(params);
                }
                break;
            case KEY_SWITCH_MENU:
                if (host.switchPanel(MenuType.SWITCH_MENU)) {
                    dismissMenus();
                } else {
                    showSwitchMenu(params);
                }
                break;
            case KEY_EDIT_MENU:
                if (host.switchPanel(MenuType.EDIT_MENU)) {
                    dismissMenus();
                } else {
                    showEditMenu();
                }
                break;
            default:
                // Function keys (Fn) that come with their key's layout go on to the key handling.
                handled = KeyCodeRanges.isCustomKey(keyCode) && menuHost.handleCommand(keyCode, 0);
                break;
        }
        return handled;
    }

    private int getMenuOffset() {
        // The popups drop down from the top of the keyboard view, over the keyboard.
        return host.getRootView() != null ? -host.getRootView().getHeight() : 0;
    }

    private void showLogoMenu(LayoutParams params) {
        if (menuWindow == null) {
            menuWindow = new LogoMenuPopup(context);
            menuWindow.setMenuData(this);
            // A swipe left turns to the message list, a swipe right back to the grid.
            menuWindow.setOnMenuClickListener(new SwipeDetector(new SwipeListener() {
                @Override
                public boolean onSwipe(Direction direction) {
                    ViewType type = direction == Direction.LEFT ? ViewType.LIST
                            : direction == Direction.RIGHT ? ViewType.GRID : null;
                    if (type == null || type == viewType) {
                        return false;
                    }
                    reloadMenu(type, direction);
                    return true;
                }
            }, true));
        }
        anchor = params;
        viewType = ViewType.GRID;
        selectedIndex = 0;
        reloadMenu(viewType);
        host.updateCandidateView(menuWindow.getPopupWindow(), getMenuOffset(), true);
    }

    private void showEditMenu() {
        if (editMenu == null) {
            editMenu = new EditMenuPopup(context);
            editMenu.setMenuExtras(this);
        }
        final GridElement grid = MenuDataManager.getInstance().getEditMenu();
        editMenu.setMenuContent(grid);
        editMenu.setMenuTheme(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each cell carries the edit key code it stands for.
                int code = grid.getCells().get(position).getIndex();
                dismissMenus();
                menuHost.handleCommand(code, 0);
            }
        });
        editMenu.show();
        host.updateCandidateView(editMenu.getPopup(), getMenuOffset(), true);
    }

    private void showSwitchMenu(LayoutParams params) {
        if (switchMenu == null) {
            switchMenu = new SwitchMenuPopup(context);
        }
        final GridElement grid = MenuDataManager.getInstance().getLayoutMenu();
        int selected = -1;
        String current = menuHost.getCurrentText();
        for (int i = 0; i < grid.getCells().size(); i++) {
            if (grid.getCells().get(i).getText() != null
                    && grid.getCells().get(i).getText().equals(current)) {
                selected = i;
            }
        }
        switchMenu.updateMenu(grid, selected, params);
        switchMenu.setMenuListener(this);
        switchMenu.setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GridCell cell = grid.getCells().get(position);
                dismissMenus();
                // A cell with a key code runs it; otherwise its text names the layout to show.
                if (cell.getIndex() != 0) {
                    menuHost.handleCommand(cell.getIndex(), 0);
                } else if (targetListener != null) {
                    targetListener.onCandidateCommit(Direction.NONE, cell.getText());
                }
            }
        });
        host.updateCandidateViewWithArray(switchMenu.getPopupWindow(), switchMenu.getSelectedIndex(),
                switchMenu.getItemPositions(), true);
    }

    /**
     * Shows the logo menu again with the given page kind: GRID is the function grid, LIST the
     * message list.
     */
    public void reloadMenu(ViewType type) {
        reloadMenu(type, Direction.NONE);
    }

    private void reloadMenu(ViewType type, Direction direction) {
        if (menuWindow == null) {
            return;
        }
        ArrayList menus = MenuDataManager.getInstance().getLogoMenus();
        menuWindow.setMenuItems(menus);
        viewType = menuWindow.updateMenu(menus, type, direction, anchor);
        if (viewType == ViewType.LIST) {
            MenuItemClickHandler handler = new MenuItemClickHandler(this);
            handler.setItems(MenuDataManager.getInstance().getCustomMenu());
            menuWindow.setMenuLayout(handler);
            // The close areas are the list adapter's, which exists only once the list is shown.
            menuWindow.setMenuStyle(this);
        } else {
            menuWindow.setMenuLayout(new SettingsItemClickHandler(this,
                    (GridElement) menus.get(0)));
        }
    }

    /**
     * Called on each UI tick: a showing logo menu picks up changed entries.
     */
    public void refreshMenu() {
        if (menuWindow != null && menuWindow.isShowing()) {
            reloadMenu(viewType);
        }
    }

    public void dismissMenus() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        if (editMenu != null && editMenu.isMenuShowing()) {
            editMenu.hide();
        }
        if (switchMenu != null && switchMenu.getPopupWindow().isShowing()) {
            switchMenu.hide();
        }
    }

    /**
     * The logo menu's pages: 0 is the function grid, 1 the message list when there are messages.
     */
    public Template getMenuItem(int itemId) {
        ArrayList menus = MenuDataManager.getInstance().getLogoMenus();
        return itemId >= 0 && itemId < menus.size() ? (Template) menus.get(itemId) : null;
    }

    public void onItemSelected(int itemId, Template data) {
        selectedIndex = itemId;
        if (data != null) {
            reloadMenu(data instanceof ListTemplate ? ViewType.LIST : ViewType.GRID);
        }
    }

    public boolean isListItem(int itemId) {
        return getMenuItem(itemId) instanceof ListTemplate;
    }

    /**
     * Number of the logo menu's pages.
     */
    public int getItemCount() {
        return MenuDataManager.getInstance().getLogoMenus().size();
    }

    /**
     * Number of messages waiting in the logo menu's list.
     */
    public int getUnreadCount() {
        ListTemplate messages = MenuDataManager.getInstance().getCustomMenu();
        return messages != null ? messages.getItems().size() : 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void openActivityAndClose(Class activityClass) {
        dismissMenus();
        host.startActivityOf(activityClass);
    }

    public void openTargetApp(String packageName, String className) {
        dismissMenus();
        host.showMessage(packageName, className);
    }

    public void openBrowser(String url) {
        dismissMenus();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        host.refreshTheme();
    }

    /**
     * Opens the page in the app's own web view. Returns false for an empty address.
     */
    public boolean openUrlInMmp(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        dismissMenus();
        Intent intent = new Intent(context, MmpActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        host.refreshTheme();
        return true;
    }

    @Override
    public void startActivity(Context c, Class cls) {
        openActivityAndClose(cls);
    }

    @Override
    public void showDialog(Context c, Dialog dialog) {
        host.showDialog(dialog);
    }

    @Override
    public void onMenuTouch() {
        if (stateController != null) {
            stateController.setSelectState(false);
        }
    }

    @Override
    public void onMenuChanged() {
        // Server replies change the menu on their own threads; the menu is redrawn on the IME's.
        new Handler(Looper.getMainLooper()).post(this::refreshMenu);
    }

    @Override
    public void onConfigChanged() {
        dismissMenus();
    }

    /**
     * The close area of a message row drops that message.
     */
    @Override
    public void onItemClick(ChangeEvent item) {
        MenuDataManager.getInstance().removeItemById(item.getStart());
        reloadMenu(ViewType.LIST);
    }
}
