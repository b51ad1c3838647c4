package unnamed;

/**
 * Combines the listed view contracts; declares no members of its own.
 */
public interface InputView extends LayoutInfo, Activatable, TouchEventSink,
    KeyboardKeys, KeyLayoutInfo, HandwritingView, ImeCallback,
    CandidateSource, TouchInputHandler, InputStateProvider
{
}
