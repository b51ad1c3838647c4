/*
 * Contract for a speech input view that joins the ASR listener callbacks with InputView. It is
 * wired up through setters for the state controller, decoder, key filter, skin and output
 * listener. It exposes speech lifecycle calls (start, stop, cancel, reset), command and key
 * handling, candidate updates and status queries.
 */
package unnamed;

import android.view.KeyEvent;

import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInputListenner;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;

import java.util.List;

public interface SpeechInputController extends AsrInputListenner, InputView {
    void setStateMachine(InputController stateMachine);
    void setInputDecode(InputDecode inputDecode);
    void setKeyFilter(CandidateFilter keyFilter);
    void setSkin(TouchManager skin);

    void updateCandidates(List result, boolean hasMore);

    boolean onCommandText(String command);
    boolean onKeyEvent(int keyCode, KeyEvent event);
    void setOutputListener(CandidateBarListener outputListener);
    void onSpeechStart();
    void stopSpeech();
    void cancelSpeech();
    void resetSpeech();

    CandidateManager getCandidateManager();
    void onUiTick();
    int getKeyCountValue();
    int getVolumeLevel();
    int getPanelMode();
}
