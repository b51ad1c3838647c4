/*
 * Receives the recognizer engine's callbacks for the session AsrInputImpl runs. It turns them into
 * handler messages, statistics and call-log entries. An error stops recording and recognition
 * before message 1 is posted. Results are parsed according to the session's mscType and posted as
 * message 6 for sms, contact and other, or message 5 for url and keyword. The last result also
 * completes and submits the call log created in startSpeechRecognize.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.iflytek.business.speech.msc.callback.SpeechCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.AsrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.CandidateKeyWord;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SmsResult;
import com.iflytek.util.log.Logging;
import com.iflytek.vad.VadLogger;

import java.util.List;

/**
 * @ClassName: MscListener
 * @Description: MscListener事件监听类
 * 监听语音识别中状态，包括开始，错误，结果中的状态
 */
final class MscListener implements SpeechCallback {
	 private AsrInputImpl owner;

    /**
     * @param owner
     */
    MscListener(AsrInputImpl owner) {
        this.owner = owner;
    }

    /**
     * @Title: onRecognizeBegin
     * @Description: 语音识别引擎开始识别(开始说话)
     */
    @Override
    public final void onRecognizeBegin() {
        // Fills in the start time and SID only if a session has created a call log.
        owner.callback.setLastUsedBeginTime();
        if (owner.callLog != null) {
            owner.callLog.setStartTime();
            owner.callLog.setSID(owner.blcManager.getSid());
        }
    }

    /**
     * @Title: onError
     * @Description: 语音识别引擎识别错误
     * @param id
     */
    @Override
    public final void onError(int id) {

        // Stops recording, flushes the VAD log and stops the engine first. Only then is the error
        // passed to the handler, which reports it on its own thread.
        owner.releaseRecorderAsync();
        VadLogger.flush();
        if (owner.recognizer != null) {
            owner.recognizer.stopRecognize();
        }

        owner.handler.sendMessage(owner.handler.obtainMessage(1, id));
    }

	@Override
	public final void onTrafficFlow(int code, int flow) {
		owner.callback.setLastTrafficFlow(code, flow);
	}

	/**
	 * @Title: onGrammarId
	 * @Description: 语音识别引擎 —— 语法回调，保存ID
	 * @param aID
	 */
	@Override
	public final void onGrammarId(String aID) {
		// 获取语音引擎GrammarID，并保存
		owner.handler.sendMessage(owner.handler.obtainMessage(4, aID));
	}

    /**
     * @Title: onResult
     * @Description: 语音识别引擎——获结果
     * @param data
     * @param isLast
     */
    @Override
    public final void onResult(byte[] data, boolean isLast) {
        if (Logging.isDebugLogging()) {
            Logging.d(AsrInputImpl.TAG, "mAsrType = " + owner.mscType + ", isOver = " + isLast);
        }
        // mscType is the type chosen in startSpeechRecognize.
        switch (owner.mscType) {
        case sms:
        case contact:
        case other:
            // Counts the characters of the recognized sentence and posts the parsed result. A null
            // parse posts nothing.
            SmsResult smsR = MscDataParser.parseSmsResult(data, isLast);
            if (smsR != null) {
                if (smsR.sSentence != null) {
                    owner.blcManager.getIMEStatistics().addAsrUseWordsCount(smsR.sSentence.length());
                }
                owner.handler.sendMessage(owner.handler.obtainMessage(6, smsR));
            }
            break;
        case url:
            AsrResult urlR = MscDataParser.parseAsrResult(data);
            // When the last chunk parses to nothing, an empty candidate with score 90 is built.
            // This way the listener still receives a final result.
            if (urlR == null && isLast) {
                urlR = new AsrResult();
                CandidateKeyWord empty = new CandidateKeyWord();
                empty.aKeyWord = new String[] {""};
                empty.nScore = 90;
                urlR.result.add(empty);
            }
            if (urlR == null) {
                break;
            }
            // Statistics count the length of the first keyword of the first candidate.
            if (urlR.result != null && urlR.result.size() != 0) {
                if (((CandidateKeyWord) urlR.result.get(0)).aKeyWord != null
                        && ((CandidateKeyWord) urlR.result.get(0)).aKeyWord.length != 0) {
                    owner.blcManager.getIMEStatistics().addAsrUseWordsCount(
                            ((CandidateKeyWord) urlR.result.get(0)).aKeyWord[0].length());
                }
            }
            owner.handler.sendMessage(owner.handler.obtainMessage(5, urlR));
            break;
        case keyword:
            // Handled the same way as url, but parsed as a sentence result.
            AsrResult kwR = MscDataParser.parseSentenceResult(data);
            if (kwR == null && isLast) {
                kwR = new AsrResult();
                CandidateKeyWord empty = new CandidateKeyWord();
                empty.aKeyWord = new String[] {""};
                empty.nScore = 90;
                kwR.result.add(empty);
            }
            if (kwR == null) {
                break;
            }
            if (kwR.result != null && kwR.result.size() != 0) {
                if (((CandidateKeyWord) kwR.result.get(0)).aKeyWord != null
                        && ((CandidateKeyWord) kwR.result.get(0)).aKeyWord.length != 0) {
                    owner.blcManager.getIMEStatistics().addAsrUseWordsCount(
                            ((CandidateKeyWord) kwR.result.get(0)).aKeyWord[0].length());
                }
            }
            owner.handler.sendMessage(owner.handler.obtainMessage(5, kwR));
            break;
        default:
            break;
        }
        // 保存日志
        if (isLast && owner.callLog != null) {
            owner.callLog.setServiceResult(true);
            owner.callLog.setEndTime();
            owner.callLog.setAp(owner.callback.getAppConfig().getApnType().toString());
            // If the running task cannot be read, the top activity is simply left unset.
            try {
                ActivityManager am = (ActivityManager) owner.context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningTaskInfo> rti = am.getRunningTasks(1);
                String topActivity = rti.get(0).topActivity.getClassName();
                owner.callLog.setTopActivity(topActivity);
            } catch (Exception e) {
                // do not care it.
            }
            owner.callback.getBlcManager().addVoiceUseLog(owner.callLog);
            owner.callback.getBlcManager().getIMEStatistics()
                    .addAsrUseTime(owner.callLog.GetCallTime());
            owner.callback.getBlcManager().getIMEStatistics().addAsrUseCount();
            // Cleared so that a later chunk finds no log and skips this block.
            owner.callLog = null;
        }
    }

}
