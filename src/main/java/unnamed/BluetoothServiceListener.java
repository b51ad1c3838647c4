/*
 * Receives Bluetooth profile proxy callbacks for the detector and updates its keyboardConnected
 * flag. On connect it scans the proxy's connected devices and sets the flag at the first keyboard
 * it finds. On disconnect it clears the flag.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.List;

class BluetoothServiceListener implements BluetoothProfile.ServiceListener {

    final BluetoothKeyboardDetector owner;

    BluetoothServiceListener(BluetoothKeyboardDetector owner) {
        this.owner = owner;
    }
    
    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        List<BluetoothDevice> l = proxy.getConnectedDevices();
        AppLogger.e(BluetoothKeyboardDetector.TAG, "onServiceConnected: " + l.size());
        // With an empty list the flag is cleared and the waiter is not signalled. With devices,
        // the waiter is released even when none of them is a keyboard, and in that case the flag
        // keeps its previous value.
        if (l.size() != 0) {
            for (BluetoothDevice d : l) {
                if (owner.isKeyboard(d)) {
                    owner.keyboardConnected = true;
                    AppLogger.e(BluetoothKeyboardDetector.TAG, "bluetooth keyboard: " + d.getName());
                    break;
                }
            }

            owner.releaseWaiter();
        } else {
            owner.keyboardConnected = false;
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        AppLogger.e(BluetoothKeyboardDetector.TAG, "onServiceDisconnected");

        owner.keyboardConnected = false;
        owner.releaseWaiter();
    }

}
