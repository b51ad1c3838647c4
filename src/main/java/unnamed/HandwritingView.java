/*
 * Defines the handwriting surface: its writing area, the candidate list, stroke input, access to
 * the recognizer input, ink state, and the start and stop of writing.
 */
package unnamed;

import android.view.MotionEvent;

import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInput;

import java.util.List;

public interface HandwritingView
{
    void setWritingArea(int x, int y, int width, int height);

    void setCandidates(List candidates, boolean startNewWord);

    void onHandwriting(MotionEvent event);

    HcrInput getHcrInput();

    boolean isRecognizing();

    boolean hasInk();

    void clearInk();

    void startWriting();

    void stopWriting();

}
