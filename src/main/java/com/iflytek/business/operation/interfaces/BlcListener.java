/*
 * Callback interface handed to BlcManager.getRunConfig, receiving notice info, an available
 * update's type, download URL, MD5 and description, fee info, hot-word results with error text and
 * file path, and system message types.
 */
package com.iflytek.business.operation.interfaces;

import com.iflytek.business.operation.entity.FeeInfo;
import com.iflytek.business.operation.entity.NotifyInfo;
import com.iflytek.business.operation.entity.UpdateType;

public interface BlcListener {
    public void onGetNotifyInfo(NotifyInfo notifyInfo);
    public void onNewVersionValid(UpdateType updateType, String appUrl, String Md5, String description);
    public void onGetFeeInfoResult(FeeInfo feeInfo);
    public void onGetHotWordInfo(boolean isNew, String errInfo, String filePath, String hotWord);
    public void onSystemMessage(String messageType);
}
