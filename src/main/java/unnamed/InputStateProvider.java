/*
 * Exposes a raw item list, a mode byte and an active flag.
 */
package unnamed;

import java.util.ArrayList;

public interface InputStateProvider {
	public ArrayList getItems();

	public byte getMode();

	public boolean isActive();
}
