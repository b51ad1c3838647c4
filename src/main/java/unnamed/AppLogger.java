/*
 * Keeps one shared logger that holds the app configuration. Creating it installs a CrashHandler as
 * the default handler for uncaught exceptions, and that handler later reads the config field to
 * fill in crash records. So getInstance should run once early, and only the config from that first
 * call is kept.
 */
package unnamed;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.mmp.core.webcore.Settings;
import com.iflytek.util.log.Logging;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class AppLogger extends Logging {
    private static AppLogger instance = null;

    AppConfig config;

    private AppLogger(AppConfig config)  {
        this.config = config;

        installCrashHandler();
    }

    public static String getTimestamp() {
        Calendar c = Calendar.getInstance();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /**
     * Later calls return the first instance and ignore their config argument.
     */
    public static AppLogger getInstance(AppConfig config) {
        if (instance == null) {
            instance = new AppLogger(config);
        }

        return instance;
    }

    private void installCrashHandler() {
        CrashHandler handler = new CrashHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static void setDebugLogging(boolean enabled) {
        Logging.setDebugLogging(enabled);
        Settings.setLogEnabled(enabled);
    }

}
