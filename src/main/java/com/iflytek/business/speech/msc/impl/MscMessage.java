/*
 * Queue entry for the recognizer's message thread: a type plus payload and extra arguments.
 */
package com.iflytek.business.speech.msc.impl;

/**
 * 消息对象
 */
final class MscMessage {
    public MscMessageType type;
    public Object payload;
    public Object extra;
    private MscRecognizer recognizer;

    MscMessage(MscRecognizer recognizer) {
        this.recognizer = recognizer;
    }
}
