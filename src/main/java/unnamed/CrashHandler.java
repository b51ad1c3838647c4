/*
 * Uncaught exception handler installed by AppLogger. It appends a crash record to a fixed file on
 * external storage, logs the exception, then calls Process.killProcess with the current thread id.
 * Each record holds a timestamp line, three config lines when AppLogger has a config, the stack
 * trace, and a blank separator line.
 */
package unnamed;

import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    final AppLogger logger;

    CrashHandler(AppLogger logger) {
        this.logger = logger;
    }

    public void uncaughtException(Thread t, Throwable ex) {
        File file = new File("/sdcard/FlyIMEUncaughtException.log");
        try {
            // true opens the file in append mode, so records from earlier crashes are kept.
            FileOutputStream fout = new FileOutputStream(file, true);
            byte[] content = AppLogger.getTimestamp().getBytes();

            fout.write(content);
            fout.write(10); // '\n'

            if (logger.config != null) {
                content = logger.config.getVersion().getBytes();
                fout.write(content);
                fout.write(10); // '\n'

                content = (logger.config.getOSID() + "|" + logger.config.getDownloadFromId()).getBytes();
                fout.write(content);
                fout.write(10); // '\n'

                content = logger.config.getUserAgent().getBytes();
                fout.write(content);
                fout.write(10); // '\n'
            }

            ex.printStackTrace(new PrintStream(fout));
            fout.write(10); // '\n'
            fout.write(10); // '\n'

            fout.close();
        } catch (FileNotFoundException e) {
            //ignore
        } catch (IOException e) {
            //ignore
        } finally {
            // Runs whether or not the file write failed. The exception is not passed on to any
            // earlier default handler.
            Log.e("DebugLog","",ex);
            Process.killProcess(Process.myTid());
        }
    }

}
