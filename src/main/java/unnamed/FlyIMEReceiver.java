/*
 * Broadcast receiver bound to one FlyIME instance that acts on the intent's action. Ringer changes
 * refresh the sound player. Theme, guide-exit and keyboard-height changes refresh or reshow the
 * candidate bar. Install-complete broadcasts either re-apply the input selection and report a
 * stroke package install result, or post a handler message. Dictionary-list changes load or unload
 * a class dictionary in the keystroke decoder. Most branches first fetch the IME's controller or
 * decoder and return silently when it is null, so broadcasts that arrive before those objects
 * exist are dropped.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.inputmethod.FlyIME;
import com.renlerix.voiceinput42shandian.R;

public class FlyIMEReceiver extends BroadcastReceiver {
    final FlyIME ime;

    public FlyIMEReceiver(FlyIME ime) {
        this.ime = ime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("android.media.RINGER_MODE_CHANGED".equals(action)) {
            AppLogger.i("FlyIME", "ringer mode changed");
            SoundEffectPlayer player = SoundEffectPlayer.getInstance(context);
            player.refreshRingerMode();
        }
        else if(action.equals("theme_has_changed")) {
            ImeController controller = FlyIME.getImeController(this.ime);
            if(controller == null) {
                return;
            }

            FlyIME.getImeController(this.ime).refreshCandidateBar();
        }
        else if(action.equals("action_quit_guide")) {
            ImeController controller = FlyIME.getImeController(this.ime);
            if(controller == null) {
                return;
            }

            MenuDataManager menuData = MenuDataManager.getInstance();
            menuData.onConfigurationChanged();
            FlyIME.getImeController(this.ime).showCandidateBar();
        }
        else if(action.equals("keyboard_height_has_changed")) {
            ImeController controller = FlyIME.getImeController(this.ime);
            if(controller == null) {
                return;
            }

            MenuDataManager menuData = MenuDataManager.getInstance();
            menuData.onConfigurationChanged();
            // In landscape the method stops after the menu refresh, so the candidate bar is
            // reshown only in portrait.
            if(FlyIME.getController(this.ime).isScreenLandscape()) {
                return;
            }

            FlyIME.getImeController(this.ime).showCandidateBar();
        }
        else if(action.equals("com.iflytek.inputmethod.action.install_complete")) {
            // A missing install_type extra reads as -1, which matches neither case, so nothing
            // happens.
            switch(intent.getIntExtra("install_type", -1)) {
                case 5: {
                    // A missing result extra defaults to 15, which takes the failure branch; only
                    // 0 counts as success.
                    int installResult = intent.getIntExtra("install_result", 15);
                    if(FlyIME.getImeController(this.ime) == null) {
                        return;
                    }
                    if(installResult == 0) {
                        // The engine takes the stroke map now when stroke input is shown.
                        InputController state = FlyIME.getImeController(this.ime).getStateController();
                        // Feeds the current method and layout states back through
                        // onSelectionChanged, then resets input and updates the bar, in that
                        // order, before the completion message is passed.
                        FlyIME.getImeController(this.ime).onSelectionChanged(state.getState(SettingKey.Input_Method), state.getState(SettingKey.Input_Layout));
                        FlyIME.getImeController(this.ime).resetInput();
                        FlyIME.getImeController(this.ime).updateCandidateBar();
                        FlyIME.getImeController(this.ime).deleteCharacters(R.string.message_downlaod_stroke_complete);
                    }
                    else {
                        FlyIME.getImeController(this.ime).deleteCharacters(R.string.message_downlaod_stroke_install_error);
                    }

                    break;
                }
                case 6: {
                    // Type 6 only posts message 7 to the IME's handler; as the last case it needs
                    // no break.
                    FlyIME.getHandler(this.ime).obtainMessage(7).sendToTarget();
                }
            }
        }
        else if(action.equals("com.iflytek.inputmethod.action.enable_dict_list_change")) {
            if(FlyIME.getInputDecoder(this.ime) == null) {
                return;
            }

            if(FlyIME.getInputDecoder(this.ime).getKeystokeInput() == null) {
                return;
            }

            // Change type 1 unloads the dictionary by dict_id, and 2 loads it from file_path,
            // reading from assets when in_assets is true; the default 0 and any other value do
            // nothing.
            int changeType = intent.getIntExtra("change_type", 0);
            String dictId = intent.getStringExtra("dict_id");
            String path = intent.getStringExtra("file_path");
            boolean inAssets = intent.getBooleanExtra("in_assets", false);
            if(changeType == 1) {
                FlyIME.getInputDecoder(this.ime).getKeystokeInput().unloadClassDict(dictId);
            }
            else if(changeType == 2) {
                FlyIME.getInputDecoder(this.ime).getKeystokeInput().loadClassDict(path, inAssets);
            }
        }
    }
}
