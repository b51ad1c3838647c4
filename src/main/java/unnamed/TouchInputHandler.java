/*
 * Contract for consuming motion events and reporting text by touch type, along with a kind and a
 * count.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchInputHandler {

	public boolean onTouch(MotionEvent event);

	public String getText(byte touchType);

	public byte getKind();

	public boolean isEnabled();

	public int getCount();

}
