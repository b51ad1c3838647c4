/*
 * Skin root path: the storage directory plus a skin folder and separator.
 */
package unnamed;

import java.io.File;

public class SkinPath {
    /**
     * 皮肤根路径
     */
    public static final String skinPath = AppEnvironment.storageDir
            + "skin" + File.separator;
}
