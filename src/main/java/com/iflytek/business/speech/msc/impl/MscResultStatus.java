package com.iflytek.business.speech.msc.impl;

/**
 * 识别结果状态
 */
public enum MscResultStatus {
    hasResult,//有结果
    noResult,//暂无结果
    resultOver,//结果结束
    error//出错
}
