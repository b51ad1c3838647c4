package com.iflytek.business.operation.interfaces;

/**
 * 操作结果信息，由OperationResultFactory按命令类型生成
 */
public interface OperationInfo {
}
