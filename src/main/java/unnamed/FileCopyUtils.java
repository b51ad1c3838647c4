/*
 * Copies a file byte for byte through an 8 KiB buffer, creating or truncating dst, and reports
 * success as a boolean instead of throwing.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopyUtils {
    public static boolean copyFile(String src, String dst) {
        FileInputStream inputStream = null;
        FileOutputStream fos = null;
        byte[] buffer = new byte[8 * 1024];
        int len = -1;
        boolean copied = false;

        try {
            inputStream = new FileInputStream(src);
            fos = new FileOutputStream(dst);

            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            // Set only after the loop reaches the end of the file without an I/O error.
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A failure while closing either stream turns the result back to false; if closing the
            // input fails, the output close is skipped.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                copied = false;
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }

        return copied;
    }
}
