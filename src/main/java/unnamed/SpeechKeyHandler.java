/*
 * Runs the IME's voice input. Keyboard command codes start recognition, stop listening, cancel,
 * open speech settings or diagnose a failure, and ASR callbacks deliver results or errors.
 * setStateMachine and setAsrInput must be called before any command, because most paths use both.
 * Progress is kept in the InputController: panel 1 is set while recording, 2 while waiting and 3
 * on error. Most methods first require the second panel, and compare Input_State with 1 or 3, so
 * calls outside the voice panel are ignored. Results go to the editor through the host. Errors are
 * classified into an ErrorType and a tip. A later diagnose command then picks a dialog from
 * network, APN and SIM state, and this object also handles that dialog's buttons and cancellation.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.iflytek.business.speech.msc.impl.MscResultStatus;
import com.iflytek.business.speech.msc.impl.MscType;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.AsrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.CandidateKeyWord;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SmsResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInput;
import com.iflytek.inputmethod.setting.SpeechSettingsActivity;
import com.iflytek.util.system.APNType;
import com.iflytek.util.system.ApnManager;
import com.iflytek.util.system.ConnectionManager;
import com.iflytek.util.system.SimInfoManager;
import com.iflytek.util.system.SimType;
import com.renlerix.voiceinput42shandian.R;

import java.util.regex.Pattern;

public class SpeechKeyHandler implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    private InputController stateMachine;
    private ImeServiceHost host;
    private AsrInput asrInput;
    /**
     * Dialog kind last shown by showErrorDialog; onClick reads it to decide whether to switch APN
     * or open wireless settings.
     */
    private int dialogType;
    private String tipMessage;
    /**
     * Set when recognition starts and cleared after the first sentence result handled with the
     * ignore-period setting on, so at most one leading comma is added per recognition.
     */
    private boolean needLeadingComma;
    /**
     * Last code recorded by handleError; showErrorDialog appends it to the dialog title.
     */
    private int errorCode;

    /**
     * Stays Unknown until an error is handled; a diagnose with Unknown only cancels recognition.
     */
    private ErrorType errorType = ErrorType.Unknown;

    public SpeechKeyHandler(ImeServiceHost host) {
        this.host = host;
    }

    /**
     * The low four bits are the Android input class: text (1) is refined by its variation, phone
     * (3) gives contact, and anything else gives other. A null EditorInfo counts as 0. Example:
     * inputType 0x21 is text with variation 0x20 (email), which matches none of the listed
     * variations and yields other.
     */
    private MscType resolveMscType(EditorInfo info) {
        MscType type;
        switch ((info == null ? 0 : info.inputType) & 15) {
            case 1: {
                int variation = (info == null ? 0 : info.inputType) & 0xFF0;
                // Normal, long message, web edit text and short message variations: a search (3)
                // or go (2) action gives keyword, and any other action gives sms.
                if(variation == 0 || variation == 80 || variation == 160 || variation == 64) {
                    // The mask keeps the action bits plus the no-enter-action flag, so a search
                    // action with that flag set reads as 0x40000003 and falls through to sms.
                    int action = 0x400000FF & (info == null ? 0 : info.imeOptions);
                    if(action == 3 || action == 2) {
                        type = MscType.keyword;
                        return type;
                    }

                    type = MscType.sms;
                    return type;
                }

                // URI variation.
                if(variation == 16) {
                    type = MscType.url;
                    return type;
                }
                else if(variation != 96 && variation != 192) {
                    if(variation != 176) {
                        type = MscType.other;
                        return type;
                    }

                    type = MscType.keyword;
                    return type;
                }
                else {
                    type = MscType.contact;
                    return type;
                }
            }
            case 3: {
                type = MscType.contact;
                return type;
            }
        }

        type = MscType.other;
        return type;
    }

    /**
     * True when the text contains any character of the class anywhere, or equals one of the listed
     * strings exactly; handleSmsResult passes the single character before the cursor.
     */
    private boolean isPunctuation(CharSequence text) {
        // 使用正则表达式判断是否为符号。
        boolean punctuation = Pattern.compile("[，,。.？?！!\\:\'\t\"：@#\\-_()\n]").matcher(text).find() || text.equals(" ") || text.equals("、") || text.equals("…") || text.equals("“") || text.equals("”");
        if(!punctuation) {
            AppLogger.d("SpeechKeyHandler", "text = " + text);
        }
        return punctuation;
    }

    /**
     * Returns the first keyword of the highest-scoring candidate; on equal scores the earlier
     * candidate wins, because the comparison is strict. A null result, an empty list, or scores
     * all at -1 or below give the empty string. Example: scores 5, 9, 9 pick the second candidate.
     */
    private String extractBestCandidate(AsrResult result) {
        String bestText = "";
        if(result != null) {
            if(result.result != null && result.result.size() > 0) {
                int maxScore = -1;
                for(Object obj: result.result) {
                    CandidateKeyWord keyword = (CandidateKeyWord) obj;
                    if(keyword.nScore > maxScore) {
                        bestText = keyword.aKeyWord[0];
                        maxScore = keyword.nScore;
                    }
                }
            }
        }
        return bestText;
    }

    /**
     * Ignored outside the voice panel. Otherwise it records the code, picks an ErrorType and tip
     * text, and switches to panel 3, so that a later diagnose command, which requires state 3, can
     * show a dialog.
     */
    private void handleError(int errorCode) {
        if(!stateMachine.isSecondPanel()) {
            return;
        }

        asrInput.releaseLock(10000);
        this.errorCode = errorCode;
        String errorCodeText = String.valueOf(errorCode);

        // With a network present, codes not starting with 102 are system errors, except 800001,
        // which is a recording error. A 102 code other than 10212 is a transfer error. 10212, or a
        // network type of -1, gives a connection error. Example: 801009 with network type -1
        // reaches the connection branch.
        boolean connected = new ConnectionManager(host.getIme()).getCurrentNetworkType() != -1;
        if(!errorCodeText.startsWith("102") && connected) {
            if(errorCode == 800001) {
                this.errorType = ErrorType.Create_Record_Error;
            } else {
                this.errorType = ErrorType.System_Error;
            }
            this.tipMessage = host.getContext().getString(R.string.speech_tip_msg_system_error);
        } else if(!errorCodeText.equals(String.valueOf(10212)) && connected) {
            this.errorType = ErrorType.NetWork_Transfer_Error;
            this.tipMessage = host.getContext().getString(R.string.speech_tip_msg_transfer_error);
        } else {
            this.errorType = ErrorType.NetWork_Connection_Error;
            this.tipMessage = host.getContext().getString(R.string.speech_tip_msg_connection_error);
        }

        stateMachine.setInputPanel((byte) 3);
    }

    /**
     * Types 1 and 3 show only a confirm button; the others show confirm and cancel. Types above 6,
     * such as 7 from diagnose, use the generic network message. Every button press and
     * cancellation comes back to this object's onClick or onCancel, and dialogType is kept for
     * onClick.
     */
    private void showErrorDialog(int dialogType) {
        this.dialogType = dialogType;
        String title = host.getIme().getString(R.string.error_code) + this.errorCode;
        String okText = host.getIme().getString(R.string.button_text_confirm);
        String cancelText = host.getIme().getString(R.string.button_text_cancel);
        int msgId;
        switch (dialogType) {
            case 1:
                msgId = R.string.message_voice_fail_for_network_ok;
                cancelText = null;
                break;
            case 2:
                msgId = R.string.message_voice_fail_for_apn_is_wap;
                break;
            case 3:
                msgId = R.string.message_voice_fail_for_create_record;
                cancelText = null;
                break;
            case 4:
                msgId = R.string.message_voice_fail_for_airPlane_is_on;
                break;
            case 5:
                msgId = R.string.message_voice_fail_for_apn_is_null;
                break;
            case 6:
                msgId = R.string.message_voice_fail_for_apn_is_wrong;
                break;
            default:
                msgId = R.string.message_voice_fail_for_network_error_other;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(host.getIme());
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle(title);
        builder.setMessage(msgId);
        AlertDialog dialog = builder.create();
        if(okText != null) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, this);
        }
        if(cancelText != null) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelText, this);
        }
        dialog.setOnCancelListener(this);
        host.showDialog(dialog);

    }

    /**
     * Leaves the voice panel by restoring the previous state; when the panel is not shown it does
     * nothing, so repeated calls have no further effect.
     */
    private void finishRecognition() {
        if(stateMachine.isSecondPanel()) { // 从语音面板退出
            stateMachine.restorePreviousState();
            asrInput.releaseLock(10000);
        }
    }

    /**
     * Does nothing if the voice panel is already up. The recording tip and panel 1 are set before
     * the network check, so an offline start goes straight to the error panel through
     * handleError(801009) without reaching the recognizer. needLeadingComma is set only when
     * recognition actually starts.
     */
    private void startRecognition() {
        if(stateMachine.isSecondPanel()) {
            return;
        }
        showRecordingTip();
        stateMachine.setInputPanel((byte) 1);
        AppEnvironment env = AppEnvironment.getInstance();
        if(!env.isNetworkAvailable()) {
            handleError(801009);
        } else {
            needLeadingComma = true;
            asrInput.startSpeechRecognize(resolveMscType(host.getEditorInfo()));
        }
    }

    private void resumeInner() {
    }

    // 结束录音，等待结果。
    private void stopListening() {
        if(!stateMachine.isSecondPanel()) {
            return;
        }

        // Only stops while recording (state 1); in the waiting or error states the call does
        // nothing, and so does onPause.
        if(stateMachine.getState(SettingKey.Input_State) != 1) {
            return;
        } else {
            asrInput.stopSpeechRecognize();
            showWaitingTip();
            stateMachine.setInputPanel((byte) 2);
        }
    }

    /**
     * Aborts the recognizer and then restores the previous state; outside the voice panel nothing
     * happens.
     */
    private void cancelRecognition() {
        if(stateMachine.isSecondPanel()) {
            asrInput.abortSpeechRecognize();
            host.isRecording();
            finishRecognition();
        }
    }

    /**
     * Returns false unless the voice panel is in the error state (3). Otherwise it shows the
     * dialog for the recorded ErrorType and returns true, including the Unknown case, which only
     * cancels. For connection errors the checks run in order: airplane mode (4), a SIM with no
     * default APN (5), a SIM whose default APN fails the check (6), and otherwise the generic
     * dialog (7).
     */
    private boolean handleErrorDiagnose() {
        if(!stateMachine.isSecondPanel()) {
            return false;
        }
        if(stateMachine.getState(SettingKey.Input_State) != 3) {
            return false;
        }

        AppLogger.d("SpeechKeyHandler", "onErrorDiagnose error,mErrorType is " + errorType);
        ConnectionManager connectionManager = new ConnectionManager(host.getIme());
        ApnManager apnManager = new ApnManager(host.getIme());
        SimInfoManager simInfoManager = new SimInfoManager(host.getIme());
        switch(errorType) {
            case NetWork_Connection_Error:
            {
                if(connectionManager.isAirPlaneModeOn()) {
                    showErrorDialog(4);
                } else if(simInfoManager.getSimType() != SimType.Null && simInfoManager.getSimType() != SimType.Unknown && apnManager.getDefaultAPN() == null) {
                    showErrorDialog(5);
                } else if(simInfoManager.getSimType() != SimType.Null && simInfoManager.getSimType() != SimType.Unknown && !apnManager.checkAPNisTrue(apnManager.getDefaultAPN(), null)) {
                    showErrorDialog(6);
                } else {
                    showErrorDialog(7);
                }

                break;
            }
            case NetWork_Transfer_Error:
            case System_Error:
            {
                // Network type 1 skips the APN check; otherwise a WAP default APN gets dialog 2,
                // which offers an APN switch on confirm.
                if(connectionManager.getCurrentNetworkType() == 1) {
                    showErrorDialog(1);
                } else {
                    if(apnManager.isWapApn(apnManager.getDefaultAPN())) {
                        showErrorDialog(2);
                    } else {
                        showErrorDialog(1);
                    }
                }

                break;
            }
            case Create_Record_Error:
            {
                showErrorDialog(3);
                break;
            }
            default:
            {
                cancelRecognition();
            }
        }

        return true;
    }

    /**
     * Hands the wireless settings action string to the host.
     */
    private void openWirelessSettings() {
        host.setComposingText2("android.settings.WIRELESS_SETTINGS");
    }

    /**
     * Tries to make a Net-type APN the default and reports the outcome as text through
     * host.replaceText. On success the new default's name fills the format string. If no default
     * can be read back, a name is chosen by SIM operator, with cmnet for other SIM types. Any
     * exception is reported as a failure.
     */
    private void switchApn() {
        String message;
        SimInfoManager simInfoManager = new SimInfoManager(host.getIme());
        ApnManager apnManager = new ApnManager(host.getIme());
        try {
            if(apnManager.checkAndSetDefaultAPN(APNType.Net)) {
                if(apnManager.getDefaultAPN() != null) {
                    message = String.format(host.getIme().getString(R.string.message_switch_apn_ok), apnManager.getDefaultAPN().getName());
                } else {
                    String defaultApn = "cmnet";
                    switch(simInfoManager.getSimType()) {
                        case China_Mobile: {
                            defaultApn = "cmnet";
                            break;
                        }
                        case China_Unicom: {
                            defaultApn = "uninet";
                            break;
                        }
                        case China_Telecom: {
                            // Last case, so no break is needed.
                            defaultApn = "ctnet";
                        }
                    }

                    message = String.format(host.getIme().getString(R.string.message_switch_apn_ok), defaultApn);
                }
            } else {
                message = host.getIme().getString(R.string.message_switch_apn_fail);
            }
        }
        catch(Exception e) {
            message = host.getIme().getString(R.string.message_switch_apn_fail);
        }

        host.replaceText(message);
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setStateMachine(InputController stateMachine) {
        this.stateMachine = stateMachine;
    }

    public void onAsrResult(AsrResult result) {
        handleAsrResult(result);
    }

    public void onSmsResult(SmsResult result) {
        handleSmsResult(result);
    }

    public void setAsrInput(AsrInput asrInput) {
        this.asrInput = asrInput;
    }

    /**
     * Returns true for every listed code, whatever the called method did, and false for any other
     * code, so the caller can handle it; -1066 and -1067 both cancel.
     */
    public boolean handleCommand(int typeCode) {
        switch(typeCode) {
            case -1068: {
                handleErrorDiagnose();
                break;
            }
            case -1064: {
                startRecognition();
                break;
            }
            case -1095: {
                host.startActivityOf(SpeechSettingsActivity.class);
                break;
            }
            case -1067:
            case -1066: {
                cancelRecognition();
                break;
            }
            case -1065: {
                stopListening();
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    public void showRecordingTip() {
        tipMessage = host.getContext().getString(R.string.speech_tip_msg_recording);
    }

    /**
     * Code 10118 ends the session directly without entering the error state; every other code goes
     * through handleError and its panel check.
     */
    public void onAsrError(int asrError) {
        if(asrError == 10118) {
            host.isRecording();
            finishRecognition();
        } else {
            // 错误处理
            handleError(asrError);
        }
    }

    /**
     * Writes the best keyword with the same flag value that sentence results use, preparing URL
     * input first when the editor is a URL field; an empty best text writes nothing. It then stops
     * the recognizer if still recording, and always calls finishRecognition.
     */
    public void handleAsrResult(AsrResult result) {
        String resultText = extractBestCandidate(result);

        if(!TextUtils.isEmpty(resultText)) {
            MscType type = resolveMscType(host.getEditorInfo());
            if(MscType.url == type) {
                host.prepareUrlInput();
            }

            host.replaceTextWithFlags(resultText, 8388608);
        }

        if(stateMachine.isSecondPanel() && stateMachine.getState(SettingKey.Input_State) == 1) {
            asrInput.stopSpeechRecognize();
        }

        finishRecognition();
    }

    /**
     * Both partial and final sentences are written; null, empty and "-" sentences are skipped. The
     * session ends only on a final result outside the error state, and the recognizer is stopped
     * first if it is still recording.
     */
    public void handleSmsResult(SmsResult result) {
        if(result != null && result.sSentence != null && result.sSentence.length() > 0) {
            if(!result.sSentence.equals("-")) {
                if (InputSettings.isIgnorePeriod()) {
                    if (needLeadingComma) {
                        InputConnection ic = host.getInputConnection();
                        CharSequence after = ic.getTextAfterCursor(1, 0);
                        CharSequence before = ic.getTextBeforeCursor(1, 0);
                        // Adds a full-width comma only when nothing follows the cursor and the one
                        // character before it is not punctuation, so dictation that continues
                        // existing text stays separated.
                        if ((after == null || after.length() == 0) && before != null && before.length() > 0 && !isPunctuation(before)) {
                            result.sSentence = "，" + result.sSentence;
                        }
                        needLeadingComma = false;
                    }

                    // 去掉句号
                    if(result.rStatus == MscResultStatus.resultOver) {
                        // Cuts at the last full stop, which also drops anything after it. Example:
                        // a final "你好。" becomes "你好".
                        int pos = result.sSentence.lastIndexOf("。");
                        if(pos != -1) {
                            result.sSentence = result.sSentence.substring(0, pos);
                        }
                    }
                }

                host.replaceTextWithFlags(result.sSentence, 8388608);
            }
        }

        // 如果现在不是错误状态。
        if(stateMachine.isSecondPanel() && stateMachine.getState(SettingKey.Input_State) != 3 && result != null && result.rStatus == MscResultStatus.resultOver) {
            // 通知ASR输入结束。
            if(stateMachine.getState(SettingKey.Input_State) == 1) {
                asrInput.stopSpeechRecognize();
            }
            finishRecognition();
        }
    }

    public void showWaitingTip() {
        tipMessage = host.getContext().getString(R.string.speech_tip_msg_waiting_result);
    }

    /**
     * The event code is not used; every call sets state 32 on the host's output listener.
     */
    public void onSpeechEvent(int code) {
        CandidateBarListener listener = host.getOutputListener();
        listener.setState(32);
    }

    public void onResume() {
        resumeInner();
    }

    /**
     * Pausing stops recording and waits for the result instead of cancelling.
     */
    public void onPause() {
        stopListening();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelRecognition();
    }

    /**
     * Every button first cancels recognition and leaves the voice panel. Only the positive button
     * then acts: it switches APN for dialogs 2, 5 and 6 and opens wireless settings for 4 and 7,
     * while dialogs 1 and 3 just close.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelRecognition();
        if(which == DialogInterface.BUTTON_POSITIVE) {
            switch(dialogType) {
                case 2:
                case 5:
                case 6: {
                    this.switchApn();
                    break;
                }
                case 4:
                case 7: {
                    this.openWirelessSettings();
                    break;
                }
            }
        }
    }
}
