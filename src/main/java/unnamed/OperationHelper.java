package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.factory.OperationManagerFactory;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;

/**
 * 网络操作管理
 */
public class OperationHelper implements OnOperationResultListener {
	/** 网络操作管理 */
	private OperationManager operationManager;
	/** 网络操作回调 */
	private OperationCallback listener;
	/** 是否通过Handler分发操作结果 */
	private boolean enabled = true;
	/** 操作消息处理 */
	private Handler handler;
	AppEnvironment environment;

	/**
	 * 构造网络操作管理
	 * 
	 * @param context
	 */
	public OperationHelper(Context context) {
		// All results go through one handler, which posts them as message 1.
		this.handler = new MessageHandler(this);
		environment = AppEnvironment.getInstance();
		AppConfig appConfig = environment.getAppConfig();
		this.operationManager = OperationManagerFactory.newInstance(this,
				new HttpContextAdapter(this, context), appConfig,
				ServerUrls.getOssUrl());
		this.operationManager.setLogUrl(ServerUrls.getLogUrl());
	}

	/**
	 * 网络操作取消
	 * 
	 * @param requestId
	 */
	public void cancelOperation(long requestId) {
		// Cancels by the id returned when the request was started, for example by checkVersion.
		operationManager.cancel(requestId);
	}

	/**
	 * 网络操作回调
	 * 
	 * @param listener
	 */
	public void setListener(OperationCallback listener) {
		this.listener = listener;
	}

	/**
	 * 设置是否通过Handler分发操作结果
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		// With false, results reach the listener directly on the thread that calls onResult.
		this.enabled = enabled;
	}

	/**
	 * 网络版本检查
	 * 
	 * @param isForce
	 */
	public long checkVersion(boolean isForce) {
		return this.operationManager.checkVersion(isForce);
	}

	/** 网络操作结果回调操作 */
	@Override
	public void onResult(int errorCode, OperationInfo op, long requestId,
			int type) {
		if (enabled) {
			// arg1 carries type, arg2 carries errorCode, and obj carries op. The request id
			// is not passed on in either path.
			Message msg = this.handler.obtainMessage(1, type,
					errorCode, op);
			msg.sendToTarget();
		} else {
			// With no listener set, the result is dropped.
			if (this.listener != null) {
				this.listener.onOperation(type, errorCode, op);
			}
		}
	}

	/** 网络操作结果分发 */
	final void dispatchResult(int type, int errorCode, OperationInfo op) {
		// Does nothing while no listener is set.
		if (this.listener != null) {
			this.listener.onOperation(type, errorCode, op);
		}		
	}

	/**
	 * 网络操作管理
	 * 
	 * @return {@link OperationManager}
	 */
	public OperationManager getOperationManager() {
		return operationManager;
	}

}
