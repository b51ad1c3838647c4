/*
 * Lists files ending in ".is" while leaving out the one whose name equals newFileName, ignoring
 * case.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 主题包文件过滤器
 * 
 */
class ClassDictFilter implements FilenameFilter {

    final InstallManager owner;
    final String newFileName;

    ClassDictFilter(InstallManager owner, String newFileName) {
        this.owner = owner;
        this.newFileName = newFileName;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The suffix test is case-sensitive, but the comparison with newFileName ignores case.
        return name.endsWith(".is") && !name.equalsIgnoreCase(newFileName);
    }
}
