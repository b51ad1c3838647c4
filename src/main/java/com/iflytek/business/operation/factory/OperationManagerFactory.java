/*
 * Static factory that builds the OperationManager implementation as a UserManager. It passes the
 * result listener, HTTP context, app configuration and data path through as given.
 */
package com.iflytek.business.operation.factory;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.impl.UserManager;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;
import com.iflytek.http.interfaces.HttpContext;

public final class OperationManagerFactory {
    
    public static OperationManager newInstance(OnOperationResultListener mainListener,
            HttpContext hc,AppConfig ac,String dataPath) {
        return new UserManager(mainListener,hc,ac,dataPath);
    }
}
