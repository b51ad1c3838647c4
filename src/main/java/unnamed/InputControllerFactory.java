package unnamed;

public class InputControllerFactory {
    /**
     * Only the pad check gives a different controller. Phone, TV and any unmatched device get
     * InputController2.
     */
    public static SpeechInputController create(ImeServiceHost host) {
        if (ThemeManager.getInstance().isAndroidPhone()) {
            return new InputController2(host);
        } else if (ThemeManager.getInstance().isAndroidPad()) {
            return new PadKeyProcessor(host);
        } else if (ThemeManager.getInstance().isAndroidTv()) {
            return new InputController2(host);
        }

        return new InputController2(host);
    }
}
