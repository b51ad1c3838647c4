package com.iflytek.business.speech.msc.impl;

/**
 * 消息类型
 */
enum MscMessageType {
    UNINIT,//反初始化
    INIT,//初始化
    SESSBEGIN,//会话开始
    AUDIOEND,//音频结束
    /**
     * Queued by abortRecognize after the queue has been cleared.
     */
    ABORT,
    AUDIOWRITE,//音频上传
    UPLOADUSERDATA,//上传用户信息
    UPLOADCONTACT//上传联系人
}
