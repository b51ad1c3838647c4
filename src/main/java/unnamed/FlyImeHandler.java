package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renlerix.voiceinput42shandian.R;

import com.iflytek.inputmethod.FlyIME;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;

/**
 * FlyIME's delayed tips and notices: 4 pre-test validation, 7 hot words installed, 8 sdcard
 * install tip, 9 toast of the message text, 10 news from the server, 11 first automatic opening
 * of the logo menu.
 */
public class FlyImeHandler extends Handler {

    final FlyIME ime;

    public FlyImeHandler(FlyIME ime) {
        this.ime = ime;
    }

    @Override
    public void handleMessage(Message msg) {
        ImeController controller = FlyIME.getImeController(ime);
        if (controller == null) {
            return;
        }
        switch (msg.what) {
            case 4:
                PreTestManager helper = FlyIME.getFullscreenHelper(ime);
                if (helper != null) {
                    helper.startPreTestValidate();
                }
                break;
            case 7:
                // The installed hot-word dictionary is loaded into the running engine.
                InputDecode inputDecode = FlyIME.getInputDecoder(ime);
                if (inputDecode != null && inputDecode.getKeystokeInput() != null) {
                    boolean loaded = inputDecode.getKeystokeInput().loadHotDictionary();
                    controller.deleteCharacters(loaded ? R.string.message_load_hotword_succeed
                            : R.string.message_load_hotword_failed);
                }
                break;
            case 8:
                ime.showSdcardInstallDialog();
                break;
            case 9:
                controller.replaceText((String) msg.obj);
                break;
            case 10:
                // New menu entries arrived: the logo key shows them on the next redraw.
                controller.updateCandidateBar();
                break;
            case 11:
                if (controller.isSessionComposing()) {
                    InputSettings.setHadAutoOpenLogoMenu(true);
                    controller.getInputController().handleCommand(InputMenuController.KEY_LOGO_MENU, 0);
                }
                break;
            default:
                break;
        }
    }
}
