/*
 * The three input states held by InputStateHolder, which starts at Idle.
 */
package unnamed;

public enum InputMode {
	Idle, HcrInput, PinyinInput;
}
