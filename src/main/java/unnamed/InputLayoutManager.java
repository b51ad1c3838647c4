/*
 * Chooses the keyboard layout for the host's current input mode and forwards view events to a
 * popup controller. The constructor and onStatesChanged look up the keyboard for the mode and hand
 * it to loadInputLayout, which lays it out and binds it only when its tag changes, then always
 * calls handleDrop. Candidate commits go through switchLayout, which picks a named or neighbouring
 * keyboard from the layout groups and first applies that keyboard's rules to the host.
 * currentLayout is the shared state; releaseLayout clears it so the next load lays out again.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.EnumSet;

public class InputLayoutManager implements CandidateBarListener, StateObserver, CandidateFilter {

    private static final String tag = InputLayoutManager.class.getSimpleName();

    protected InputController host;
    protected TouchController layoutConfig;
    protected GestureController inputView;
    protected Block currentLayout;
    protected ArrayList layoutGroups;
    protected AppEnvironment screenInfo;

    public InputLayoutManager(
            Context context,
            InputController host,
            InputView inputView,
            TouchController layoutConfig) {

        this.layoutConfig = layoutConfig;
        this.host = host;
        screenInfo = AppEnvironment.getInstance();

        // The view passed in is wrapped in HcrPopupController, and every later view call goes
        // through this wrapper.
        this.inputView = new HcrPopupController(context, inputView, layoutConfig);
        layoutGroups = ResourceManager
                .getInstance()
                .getLayoutInfo()
                .getLeftItems();

        // A missing or dirty mode skips the first load, leaving currentLayout null until a state
        // change or an update.
        InputType mode = host.getCurrentState();
        if (mode != null && !mode.isDirty()) {
            Block layout = ResourceManager
                    .getInstance()
                    .getKeyboardByKey(mode);
            if (AppLogger.isDebugLogging()) {
                AppLogger.d(tag, "InputLayoutManagerImpl| mode = " + mode + ", data = " + layout
                        + ", land = " + screenInfo.isScreenLandscape());
            }
            if (layout != null) {
                loadInputLayout(
                        layout,
                        Direction.NONE,
                        false);
            }
        }
    }

    /**
     * Finds the group whose mode matches the host's mode, then returns the neighbour of the
     * current title in that group, wrapping at both ends. Example: items [A, B, C] with title A
     * give C when moveRight is true and B when it is false; a title missing from the list gives
     * index 0, so A.
     */
    private String getAdjacentLayoutName(boolean moveRight) {
        // current
        String currentName = inputView.getTitle();

        // layouts of current mode
        int uKey = 0;
        int size = layoutGroups.size();
        InputType mode = host.getCurrentState();
        for (int i = 0; i < size; i++) {
            BalloonRow row = (BalloonRow) layoutGroups.get(i);
            // With no matching group uKey stays 0 and the first group is used; an empty
            // layoutGroups or an empty item list makes the later get throw
            // IndexOutOfBoundsException.
            if (row.getMode().matches(mode)) {
                uKey = i;
                break;
            }
        }
        BalloonRow row = (BalloonRow) layoutGroups.get(uKey);

        // find proper index
        ArrayList layouts = row.getItems();
        int layoutCount = layouts.size();
        int index = 0;
        for (int j = 0; j < layoutCount; j++) {
            String subName = (String) layouts.get(j);
            if (subName.equals(currentName)) {
                // moveRight steps to the lower index, not the higher one.
                if (moveRight) {
                    if (j == 0) {
                        index = layoutCount - 1;
                    } else {
                        index = j - 1;
                    }
                } else {
                    if (j == layoutCount - 1) {
                        index = 0;
                    } else {
                        index = j + 1;
                    }
                }
                break;
            }
        }

        return (String) ((BalloonRow) layoutGroups.get(uKey)).getItems().get(index);
    }

    /**
     * A null keyboard means a swipe: the neighbour is chosen from the direction, with the
     * direction test mirrored between pads and other devices. A given name sets implMode, which is
     * passed on as handleEffect.
     */
    private void switchLayout(Direction instance, String keyboard) {
        boolean implMode = false;
        if (keyboard == null) {
            if (ThemeManager.getInstance().isAndroidPad()) {
                keyboard = getAdjacentLayoutName(instance == Direction.RIGHT);
            } else {
                keyboard = getAdjacentLayoutName(instance == Direction.LEFT);
            }
        } else {
            implMode = true;
        }
        Block layout = ResourceManager.getInstance().getKeyboardByName(
                keyboard);
        if (layout != null) {
            // The host gets the keyboard's merged rules before the layout loads; an unknown name
            // loads nothing and leaves the host unchanged.
            host.applyKeyboardState(layout.getProvider().mergeRules());
            loadInputLayout(layout, instance, implMode);
        }
    }

    public View getView() {
        return inputView.getKeyView();
    }

    @Override
    public void setState(int state) {
        inputView.setState(state);
    }

    public void handleTouchEvent(MotionEvent event) {
        inputView.onMove(event);
    }

    /**
     * A null block is ignored. Layout and listener binding happen only when the tag differs from
     * currentLayout's, so reloading the same keyboard just calls handleDrop again with the current
     * mode.
     */
    public void loadInputLayout(Block data, Direction type,
            boolean handleEffect) {

        if (data != null) {
            if (AppLogger.isDebugLogging()) {
                AppLogger.i(tag, "loadInputLayout layout tag : " + data.getTag());
            }
            InputType mode = host.getCurrentState();
            if (currentLayout == null
                    || !data.getTag().equals(currentLayout.getTag())) {
                // construct layout ...
                currentLayout = data;
                currentLayout.layout(screenInfo.getScreenWidth(),
                        screenInfo.getScreenHeight(),
                        screenInfo.isScreenLandscape(),
                        mode);
                inputView.setListener(currentLayout);
            }

            inputView.handleDrop(mode, type, handleEffect);
        }
    }

    @Override
    public void onCandidateCommit(Direction type, String currentKeyboard) {
        switchLayout(type, currentKeyboard);
    }

    @Override
    public void onStatesChanged(EnumSet states, InputType mode) {
        if (mode != null && !mode.isDirty()) {
            Block layout = ResourceManager
                    .getInstance()
                    .getKeyboardByKey(mode);
            if (AppLogger.isDebugLogging()) {
                AppLogger.d(tag, "onInputModeChange mode = " + mode + ", data = " + layout
                        + ", land = " + screenInfo.isScreenLandscape());
            }
            // Unlike the constructor, a null layout is passed on here; loadInputLayout then does
            // nothing.
            loadInputLayout(
                    layout,
                    Direction.NONE,
                    true);
        }
    }

    public void setLayoutEnabled(boolean enabled) {
        inputView.setPressed(enabled);
    }

    @Override
    public boolean isCandidateAccepted(Direction instance) {
        // The direction is forwarded, and true returned, only while the popup view is visible.
        if (inputView.isVisible()) {
            inputView.onTouch(instance);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isCandidateAllowed(Direction direction, int index) {
        // Always returns true after binding the item.
        inputView.bindItem(direction, index);
        return true;
    }

    public void pauseLayout() {
        inputView.resetItem();
    }

    public void handleMotionEvent(MotionEvent event) {
        inputView.onDown(event);
    }

    public void showLayout() {
        inputView.onClick();
    }

    public void resumeLayout() {
        inputView.refresh();
    }

    public void clearLayoutState() {
        inputView.onEnd();
    }

    public void resetLayout() {
        inputView.onStart();
    }

    public void refreshKeys() {
        inputView.onStop();
    }

    public void onKeyboardHidden() {
        inputView.onCancel();
    }

    /**
     * Unlike loadInputLayout, this always lays out the keyboard for the host's mode again, even
     * with an unchanged tag, after hiding the panel. A missing keyboard leaves currentLayout null
     * and the panel hidden.
     */
    public void updateInputLayout() {
        InputType mode = host.getCurrentState();
        if (AppLogger.isDebugLogging()) {
            AppLogger.d(tag, "updateInputLayout| land = "
                    + screenInfo.isScreenLandscape() + ", mode = "
                    + mode);
        }
        currentLayout = ResourceManager
                .getInstance()
                .getKeyboardByKey(mode);

        // hide panel ...
        inputView.onHide();

        // show proper type input layout ...
        if (currentLayout != null) {
            currentLayout.layout(screenInfo.getScreenWidth(),
                    screenInfo.getScreenHeight(),
                    screenInfo.isScreenLandscape(),
                    mode);
            inputView.setListener(currentLayout);

            inputView.handleDrop(
                    mode,
                    Direction.NONE,
                    true);
        }
    }

    public void releaseLayout() {
        inputView.onHide();
        // Clearing currentLayout makes the next loadInputLayout lay out and bind even a keyboard
        // with the same tag.
        currentLayout = null;
    }

    public void destroyLayout() {
        inputView.onShow();
    }
}
