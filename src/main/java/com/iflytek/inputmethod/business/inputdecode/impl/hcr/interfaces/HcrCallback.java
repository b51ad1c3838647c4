package com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces;

import com.iflytek.business.operation.entity.AppConfig;
import com.iflytek.business.operation.interfaces.BlcManager;

/**
 * Callback interface for HCR module
 */
public interface HcrCallback {
	/**
	 * Called when HCR module need the application configuration.
	 */
	AppConfig getAppConfig();
	
	/**
	 * Call when HCR module need the blc manager.
	 */
	BlcManager getBlcManager();
	
	/**
	 * Returns the hcr engine mode.
	 */
	int getHcrEngineMode();
		
	/**
	 * Returns the net hcr compose flag.
	 */
	boolean getNetHcrComposeFlag();
	
	/**
	 * Returns whether gestures are enabled.
	 */
	boolean isGestureEnable();
}
