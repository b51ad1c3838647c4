/*
 * Runs the LMS side of one handwriting round on its own thread. It polls the manager's MSP stroke
 * queue, merges all waiting strokes and adds them to the HcrSession, opening a fresh session on
 * the first batch of the round. When no strokes are waiting, it sleeps 200 ms unless the manager
 * has set the timeout state; in that case it fetches the session results, delivers them through
 * deliverResult and leaves. When the loop ends, it clears the manager's thread queue, so
 * startHcrWork can start a new thread for the next round.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.hcr.session;

import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.Coordinate;
import com.iflytek.util.log.Logging;

import java.util.List;

/**
 Thread that collects the queued MSP strokes into one coordinate and passes it<br/>
 to the LMS session. On timeout it fetches the session results and delivers them<br/>
 to the {@link HcrInputManager}.<br/>
 */
class StrokeThread extends Thread
{
    /**
     * Volatile because stopStroke clears it from another thread while run reads it.
     */
    private volatile boolean running;
    private Coordinate mPendingPoints;
    private HcrInputManager manager;

    StrokeThread(HcrInputManager hcrInputManager) {
    	manager = hcrInputManager;
    }

    /** Called by {@link HcrInputManager#startHcrWork()}; registers this thread and starts it. */
    public final void startStroke()
    {
        // Registered before start, so startHcrWork can see this thread even before isAlive turns
        // true.
        manager.registerThread(this);
        running = true;
        start();
    }

    /** Stop this thread: clear the running flag, then interrupt it. */
    public final void stopStroke()
    {
        running = false;
        // The interrupt wakes the 200 ms sleep, so the loop checks running again at once.
        interrupt();
        if (Logging.isDebugLogging()) Logging.d(HcrInputManager.TAG, "MspHandlerStrokeThread| stopHandlerStroke and interrupt");
    }

    @Override
    public void run()
    {
        while (running) {
            if (mPendingPoints == null) mPendingPoints = (Coordinate) manager.mspStrokes.poll();
            
            Coordinate sumPoints = new Coordinate();
            
            // Every waiting stroke is merged into one coordinate. Each stroke keeps its (-1,-1)
            // end marker, so stroke boundaries survive the merge.
            while (mPendingPoints != null) {
                sumPoints.addPoint(mPendingPoints.getXList(), mPendingPoints.getYList());
                mPendingPoints = (Coordinate) manager.mspStrokes.poll();
            }

            if (!sumPoints.isEmpty()) {
                // START means this is the first batch of the round. The state moves to ADD, so
                // later batches go into the same new session.
                if (manager.getMspState() == HcrInputManager.MSP_STATE_START) {
                	synchronized (manager.countLock) {
                		manager.mspState = HcrInputManager.MSP_STATE_ADD;
        			}
                    manager.lmsEngine.endSession();			// end the previous session
                    boolean ret = manager.lmsEngine.startSession();	// start the mSession
                    // If no session can be opened, the round is marked received and a null result
                    // is delivered, so the manager still counts an MSP result, and the thread
                    // ends.
                    if (!ret) {
                    	synchronized (manager.countLock) {
                            manager.mspState = HcrInputManager.MSP_STATE_RESULT_RECEIVED;
            			}
                        manager.deliverResult(null, false);
                        break;
                    }
                }
                manager.lmsEngine.addPoints( sumPoints.getXArray(),sumPoints.getYArray());
                // Loops again without sleeping, so strokes that arrive while adding are picked up
                // at once.
                continue;
            }
            // Waiting strokes are always handled before the timeout check, so a stroke that
            // arrives late in the round is still added before results are fetched.
            if (manager.getMspState() != HcrInputManager.MSP_STATE_TIMEOUT) {
                try {
                    sleep(200);
                }
                catch (InterruptedException interruptedexception) {
                }
                continue;
            }
            
            Logging.d(HcrInputManager.TAG, "MspHandlerStrokeThread __3 Timeout...");
            
            // The state must be RESULT_RECEIVED before delivering, because deliverResult accepts
            // MSP results only in that state (or in timeout state when composing).
            synchronized (manager.countLock) {
                manager.mspState = HcrInputManager.MSP_STATE_RESULT_RECEIVED;
			}
            List result = manager.lmsEngine.getResults();
            // If stopStroke ran in the meantime, the results are dropped, but the session is still
            // ended.
            if(running)
            	manager.deliverResult(result, false);
            manager.lmsEngine.endSession();
            break;
        }
        manager.clearThreadQueue();
        Logging.d(HcrInputManager.TAG, "MspHandlerStrokeThread 7 removeDeadMspHcrThread");
    }

}
