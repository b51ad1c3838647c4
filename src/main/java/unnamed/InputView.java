package unnamed;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.ICandidateWord;

/**
 * Combines the listed view contracts, plus the calls the keyboard makes on its host.
 */
public interface InputView extends LayoutInfo, Activatable, TouchEventSink,
    KeyboardKeys, KeyLayoutInfo, HandwritingView, ImeCallback,
    CandidateSource, TouchInputHandler, InputStateProvider
{
    /** Drops the text a key press left pending and returns it, or null. */
    String clearPendingText();

    ICandidateWord getCandidate(int index);

    void selectCandidate(int index, ICandidateWord candidate);

    /** Returns true when the host takes the long press on the candidate. */
    boolean longPressCandidate(int index, ICandidateWord candidate);

    void selectCombination(int index);

    boolean isHcrEnabled();

    void clearComposing();

    void resetInput();

    /** Number of menu notices not yet read (the logo key's badge). */
    int getUnreadCount();

    /** True on the number and symbol panel. */
    boolean isNumberMode();

    /** Name of the keyboard layout now shown. */
    String getCurrentText();

    /** Sent by the handwriting views once the write delay has passed after a stroke. */
    void switchIme();
}
