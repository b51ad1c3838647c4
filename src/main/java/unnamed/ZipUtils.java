/*
 * Opens the archive and walks its entries in order, checking each entry's resolved path against
 * the destination's canonical path before creating a directory or writing a file through
 * FileWriteUtils. The first failing entry ends the walk with false, and entries already extracted
 * stay on disk. The archive is closed in every case.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a whole zip archive into a folder, replacing files that exist.
 */
public class ZipUtils {

    /**
     * @return true when every entry was written, false on any read or write error.
     */
    public static boolean unZip(String zipPath, String dstFolder) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(zipPath));
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Canonical paths resolve ".." parts, so with dst /data/x an entry named "../y"
            // becomes /data/y and fails the check below.
            String dstCanonical = new File(dstFolder).getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dstFolder, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                // The added separator keeps a sibling folder such as /data/xy from passing as a
                // child of /data/x.
                if (!targetCanonical.equals(dstCanonical)
                        && !targetCanonical.startsWith(dstCanonical + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                if (!FileWriteUtils.writeStreamToFile(zipFile.getInputStream(entry),
                        target.getAbsolutePath(), true)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    // A failed close is ignored, so the result reflects extraction only.
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
