package unnamed;

public class InputControllerFactory {
    /**
     * Only the pad check gives a different controller. Phone, TV and any unmatched device get
     * KeyProcessor.
     */
    public static SpeechInputController create(ImeServiceHost host) {
        if (ThemeManager.getInstance().isAndroidPhone()) {
            return new KeyProcessor(host);
        } else if (ThemeManager.getInstance().isAndroidPad()) {
            return new PadKeyProcessor(host);
        } else if (ThemeManager.getInstance().isAndroidTv()) {
            return new KeyProcessor(host);
        }

        return new KeyProcessor(host);
    }
}
