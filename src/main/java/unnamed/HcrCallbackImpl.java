/*
 * Gives the handwriting engine its config, coordinator, gesture setting and engine mode. Mode 3 is
 * chosen only when cloud handwriting is usable and the network conditions allow it; in every other
 * case the mode is 1.
 */
package unnamed;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.interfaces.BlcManager;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrCallback;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.iflytek.util.system.ApnManager;

class HcrCallbackImpl implements HcrCallback {
    final DecoderCallbacks owner;

    HcrCallbackImpl(DecoderCallbacks callback) {
        owner = callback;
    }
    @Override
    public AppConfig getAppConfig() {
        return ImDecoderService.getAppEnv(owner.service).getAppConfig();
    }

    @Override
    public BlcManager getBlcManager() {
        return ImDecoderService.getAppEnv(owner.service).getHelper();
    }

    /**
     * Gets the HCR engine mode from the cloud handwrite settings and the network state.
     */
    @Override
    public int getHcrEngineMode() {
        // On a pad, mode 1 applies unless Wi-Fi is active and net handwriting is allowed. On a
        // phone, cloud setting 1 needs Wi-Fi, while setting 2 needs an available network and fails
        // on a non-Wi-Fi WAP APN. Any other setting value gives mode 1.
        boolean useMode1 = !InputSettings.isCloudHandwriteUsable() ||
                (ThemeManager.getInstance().isAndroidPad() ?
                    // Cloud handwrite mode in pad device
                    !AppEnvironment.getInstance().isWifiNetworkType() ||
                        !InputSettings.isNetHcrAllowed() :
                    (InputSettings.getCloudHandwrite() != 1 ||
                            !ImDecoderService.getAppEnv(owner.service).isWifiNetworkType())
                                && (InputSettings.getCloudHandwrite() != 2 ||
                                    !ImDecoderService.getAppEnv(owner.service).isNetworkAvailable() ||
                                            !ImDecoderService.getAppEnv(owner.service).isWifiNetworkType() &&
                                                    new ApnManager(
                                                            owner.service.getApplicationContext()
                                                    ).isWapApn()));
        if (useMode1) {
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public boolean getNetHcrComposeFlag() {
        return true;
    }

    @Override
    public boolean isGestureEnable() {
        return InputSettings.isGestureSetting();
    }
}
