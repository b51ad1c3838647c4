/*
 * Stops the engine's recorder while holding the engine lock and clears the reference, so a second
 * run does nothing. When a call log exists, it then marks the end of recording and reports the
 * recording time to the callback.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize;

final class StopRecordTask implements Runnable{
	private AsrInputImpl engine;
	
	StopRecordTask(AsrInputImpl eng){
		engine = eng;
	}
	@Override
	public final void run(){			
		synchronized (engine.lock){							
			if(engine.recorder != null){				
				engine.recorder.stop();
				engine.recorder = null ;
				if(engine.callLog != null) {
					engine.callLog.setRecordEnd();
					engine.callback.setLastUsedTime(engine.callLog.getRecordTime());
				}
			}
		}	
	}
}
