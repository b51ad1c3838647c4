/*
 * Runnable that builds a ConnectionManager on the input method's application context and calls
 * Connect on it once per run.
 */
package unnamed;

import com.iflytek.inputmethod.FlyIME;
import com.iflytek.util.system.ConnectionManager;

public class ConnectionTask
    implements Runnable
{
    final FlyIME ime;

    public ConnectionTask(FlyIME ime)
    {
        this.ime = ime;
    }

    @Override
    public void run()
    {
        new ConnectionManager(ime.getApplicationContext()).Connect();
    }
}
