/*
 * Holds the current input mode, starting at Idle.
 */
package unnamed;

public class InputStateHolder {
	private InputMode state;

	public InputStateHolder() {
		state = InputMode.Idle;
	}

	public InputMode getState() {
		return state;
	}

	public void setState(InputMode state) {
		// A move from HcrInput straight to PinyinInput is ignored, while passing through Idle
		// first allows it.
		if (this.state == InputMode.HcrInput && state == InputMode.PinyinInput) {
			return;
		}

		this.state = state;
	}
}
