/*
 * Gives the speech recognition engine its configuration, coordinator and settings, and stores
 * traffic, usage time and grammar ID back into InputSettings, reaching the environment through the
 * owning decoder service.
 */
package unnamed;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.interfaces.BlcManager;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrCallback;
import com.iflytek.inputmethod.process.ImDecoderService;

class AsrCallbackImpl implements AsrCallback {
    final DecoderCallbacks owner;

    AsrCallbackImpl(DecoderCallbacks callback) {
        owner = callback;
    }

    @Override
    public AppConfig getAppConfig() {
        // Creates the config from the application context if it does not exist yet; the
        // handwriting callback instead returns it as it stands.
        return ImDecoderService.getAppEnv(owner.service).getAppConfigOrInit(
                owner.service.getApplicationContext());
    }

    @Override
    public BlcManager getBlcManager() {
        return ImDecoderService.getAppEnv(owner.service).getHelper();
    }

    @Override
    public String getContactGrammarID() {
        return InputSettings.getContactGrammerId();
    }

    @Override
    public int getLanguage() {
        return InputSettings.getSpeechLanguage();
    }

    @Override
    public int getVadSpeechTailParam() {
        // The VAD check setting is scaled by 1000 and truncated, so 0.75 becomes 750.
        return (int) (InputSettings.getVadCheck() * 1000.0F);
    }

    @Override
    public void saveContactGrammarID(String grammarID) {
        InputSettings.lockForSetting(grammarID);
    }

    @Override
    public void setLastTrafficFlow(int trafficFlowUp, int trafficFlowDown) {
        InputSettings.saveTrafficFlow(trafficFlowUp, trafficFlowDown);
    }

    @Override
    public void setLastUsedBeginTime() {
        InputSettings.setLastUsedBeginTime();
    }

    @Override
    public void setLastUsedTime(int duration) {
        InputSettings.recordLastUseTime(duration);
    }
}
