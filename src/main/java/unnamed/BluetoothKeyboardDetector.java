/*
 * Keeps one shared detector that records whether a connected Bluetooth device reports the keyboard
 * device class. On SDK level 11 and above, the constructor creates a ConnectionWaiter, gets the
 * default adapter and creates a BluetoothServiceListener. That listener writes keyboardConnected
 * and calls releaseWaiter as profile proxies connect or disconnect. Callers read the result
 * through isKeyboardConnected. Below level 11 the three fields stay null and the flag starts
 * false.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

/**
 * Class to tell whether a bluetooth keyboard is connected.
 */
public class BluetoothKeyboardDetector {

    /**
     * Package-private so BluetoothServiceListener can set it directly, without a setter.
     */
    boolean keyboardConnected;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static BluetoothKeyboardDetector instance = null;
    private ConnectionWaiter waiter;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothProfile.ServiceListener profileListener;

    final static String TAG = BluetoothKeyboardDetector.class.getSimpleName();

    private BluetoothKeyboardDetector() {
        keyboardConnected = false;
        
        init();
    }

    public static BluetoothKeyboardDetector getInstance() {
        if (null == instance) {
            instance = new BluetoothKeyboardDetector();
        }

        return instance;
    }

    private void init() {
        // BluetoothProfile.ServiceListener is only available in API level 11
        // and later.
        if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
            waiter = new ConnectionWaiter(this);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            profileListener = new BluetoothServiceListener(this);
        }
    }

    /**
     * The waiter is null below SDK level 11, so the check avoids calling signal on it there.
     */
    final void releaseWaiter() {
        if (null != waiter) {
            waiter.signal();
        }
    }

    /**
     * Returns false for a null device. Otherwise only an exact match with PERIPHERAL_KEYBOARD
     * counts.
     */
    public boolean isKeyboard(BluetoothDevice d) {
        return (null != d && d.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.PERIPHERAL_KEYBOARD);
    }

    public boolean isKeyboardConnected() {
        return keyboardConnected;
    }
}
