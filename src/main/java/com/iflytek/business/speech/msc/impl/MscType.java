package com.iflytek.business.speech.msc.impl;

/**
 * 识别类型；名称（toString）即会话参数和语法的类型串
 */
public enum MscType {
    sms,//短信
    contact,//联系人
    other,//其他
    url,//网址
    keyword//搜索关键字
}
