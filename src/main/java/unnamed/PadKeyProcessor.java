package unnamed;

/**
 * Key processing on Android pads. The key, candidate and menu paths are KeyProcessor's; the
 * pad-specific parts (Bluetooth keyboards, keeping composing text on commit, the pad settings
 * screen) are decided where ThemeManager.isAndroidPad() is tested.
 */
public class PadKeyProcessor extends KeyProcessor {

    public PadKeyProcessor(ImeServiceHost host) {
        super(host);
    }
}
