package unnamed;

/**
 * Key processing on Android pads. The key, candidate and menu paths are InputController2's; the
 * pad-specific parts (Bluetooth keyboards, keeping composing text on commit, the pad settings
 * screen) are decided where ThemeManager.isAndroidPad() is tested.
 */
public class PadKeyProcessor extends InputController2 {

    public PadKeyProcessor(ImeServiceHost host) {
        super(host);
    }
}
