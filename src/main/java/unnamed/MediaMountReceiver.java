package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.inputmethod.process.ImDecoderService;

/**
 * Registered by ImDecoderService for media-mounted broadcasts. When the class dictionaries were
 * listed while the SD card was not ready (the service's dictLoaded flag), they are fed into the
 * keystroke engine again once the card is mounted.
 */
public class MediaMountReceiver extends BroadcastReceiver {
    final ImDecoderService service;

    public MediaMountReceiver(ImDecoderService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ImDecoderService.isDictLoaded(service) && ImDecoderService.getInputDecode(service) != null) {
            ImDecoderService.setDictLoaded(service, false);
            ImDecoderService.invokeReloadSdClassDicts(service);
        }
    }
}
