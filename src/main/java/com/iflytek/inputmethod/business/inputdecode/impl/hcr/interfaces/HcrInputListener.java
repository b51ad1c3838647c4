package com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces;

import java.util.List;

/**
 * Listener for receiving callback when HCR module has notification
 */


public interface HcrInputListener {
	/**
	 * Called when HCR module is notified result was available.
	 * @param results
	 */  
	 void onResult(List results, boolean isEndStroke);
	 
	 
	/**
	 * Called when HCR module is notified there has error msg.
	 * @param errId
	 */   
	 void onError(int errId);
     
	 
	/**
     * Called when HCR module is notified handwriting has started.
     */  
	 void onHcrBegin();
	 
	 
	/**
     * Called when HCR module is notified handwriting has faded.
     */  
	 void onFade(int[] fadeIndex);

}
