/*
 * File helpers for deleting recursively, writing an InputStream to a path, and copying one file to
 * another. copyFile opens the source and hands the stream to writeStreamToFile, which creates
 * missing parent directories, honours the override flag, and deletes a partly written file after
 * an I/O error.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileWriteUtils {
    /**
     * Returns true whenever the file existed, even if some delete calls failed. A directory's
     * contents are removed before the directory itself. A null result from listFiles is treated as
     * an empty directory.
     */
    public static boolean deleteRecursively(File file) {
        boolean succeeded = false;
        if (file.exists()) {

            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles == null) {
                    subFiles = new File[0];
                }
                for (File f : subFiles) {
                    if (f.isDirectory()) {
                        deleteRecursively(f);
                    } else {
                        f.delete();
                    }
                }
            }

            file.delete();
            succeeded = true;
        }

        return succeeded;
    }

    public static boolean writeStreamToFile(InputStream in, String fileName, boolean override) {
        boolean result = true;

        if (in == null || fileName == null) {
            return false;
        }

        File file = new File(fileName);
        // When the file exists and override is false, nothing is written, true is returned, and in
        // is left open for the caller.
        if (!file.exists() || override) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            FileOutputStream fos = null;
            BufferedOutputStream bos = null;

            try {
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                byte[] buffer = new byte[20 * 1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();

            } catch (IOException e) {
                // Removes the partial output so a failed write leaves no truncated file; the
                // finally block still closes the streams.
                if (file.exists()) {
                    file.delete();
                }
                return false;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }

                // On the write path in is closed here, so the caller must not reuse it.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }

            }
        }

        return result;
    }

    /**
     * Returns false for null paths and for a source that is missing or is not a regular file.
     */
    public static boolean copyFile(String inFile, String outFile, boolean override) {
        boolean result = false;

        if (inFile == null || outFile == null) {
            return result;
        }

        File sourceFile = new File(inFile);
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            return result;
        }

        try {
            File destFile = new File(outFile);
            // Paths that are equal after canonicalization, compared without regard to case, count
            // as already copied, so the same file is never opened both for reading and for a
            // truncating write. If canonicalization fails, the copy is still attempted.
            if (sourceFile.getCanonicalPath().equalsIgnoreCase(destFile.getCanonicalPath())) {
                return true;
            }
        } catch (IOException e) {
            //ignore
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(sourceFile);
            // writeStreamToFile closes fis itself when it writes; closing it again in the finally
            // block has no further effect.
            result = writeStreamToFile(fis, outFile, override);
        } catch (FileNotFoundException e) {
            //ignore
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }

        return result;
    }
}
