/*
 * Builds the dictionary directory path once, ending it in a separator so file names can be
 * appended directly.
 */
package unnamed;

import java.io.File;

public class DictPaths {

	public static final String dictDirPath;
	static {
		dictDirPath = AppEnvironment.storageDir + "dicts"
				+ File.separator;
	}

}
