package com.iflytek.business.speech.msc.impl;

/**
 * 错误码
 */
public class MscErrorCode {

    //网络版错误码范围
    public static final String NETWORK_ERROE_CODE_PRE = "102";
    //服务器错误码范围
    public static final String SERVER_ERROE_CODE_PRE = "103";
    //会话ID不存在
    public static final int SID_NOT_EXIST = 800002;
    //无识别结果
    public static final int NO_RESULT = 800003;
    //结果获取超时
    public static final int GET_RESULT_TIMEOUT = 800004;
    //获取不到AsrRecognizer对象
    public static final int ASRRECOGNIZER_IS_NULL = 801005;
    //添加消息队列失败
    public static final int ADD_MESSAGE_FAILE = 801006;
    //AsrRecognizer状态错误
    public static final int ASRRECOGNIZER_STATES_WRONG = 801007;
    //没有实例化MessageProcess
    public static final int MESSAGE_PROCESS_NULL = 801008;

    //网络未连接
    public static final int NETWORK_NOT_AVAILABLE = 801009;

    //未初始化错误码
    public static final int MSP_ERROR_NOT_INIT = 10111;
    //网络断开错误码
    public static final int MSP_ERROR_NET_CONNECTCLOSE = 10212;
    //无音频提交
    public static final int MSP_ERROR_NO_DATA = 10118;

    //其他类型错误
    public static final int OTHER_TYPE_ERROR = 801999;

}
