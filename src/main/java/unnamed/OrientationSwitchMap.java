/*
 * Maps each LayoutMode ordinal to a switch case number: VERTICAL to 1 and HORIZONTAL to 2, with
 * every other mode left at 0. Each entry's NoSuchFieldError is caught separately, which leaves
 * that slot at 0.
 */
package unnamed;

class OrientationSwitchMap {
    static final int[] $SwitchMap$unnamed$LayoutMode;

    static {
        $SwitchMap$unnamed$LayoutMode = new int[LayoutMode.values().length];
        try {
            $SwitchMap$unnamed$LayoutMode[LayoutMode.VERTICAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$unnamed$LayoutMode[LayoutMode.HORIZONTAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
