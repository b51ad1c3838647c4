/*
 * Routes one typed character either into the candidate composition or straight into the editor.
 * isInputChar judges the character from the InputController state, which setInputState must supply
 * before onCharInput runs. Accepted characters are case-folded and passed to the CandidateManager;
 * all others are committed unchanged through the host.
 */
package unnamed;

import com.renlerix.voiceinput42shandian.R;

public class CharInputHandler {
	private ImeServiceHost ime;
	private CandidateManager candidates;
	private InputController state;
	
	public CharInputHandler(ImeServiceHost ime, CandidateManager candidates) {
		this.ime = ime;
		this.candidates = candidates;
	}
	
	/**
	 * Digits count only under layout 1 or method 2. Letters and apostrophes count whenever a text
	 * or special method has its panel open.
	 */
	private boolean isInputChar(int ch) {
		boolean accepted = false;
		if (state.isTextInputMethod() || state.isSpecialMethod()) {
			if (state.isPanelOpen()) {
				if (Character.isDigit(ch) && (state.getState(SettingKey.Input_Layout) == 1
						|| state.getState(SettingKey.Input_Method) == 2))
					accepted = true;
				else if (Character.isLetter(ch))
					accepted = true;
				else if (ch == '\'')
					accepted = true;
			}
		}
		return accepted;
	}
	
	
	
	public void setInputState(InputController inputState) {
		this.state = inputState;
	}
	
	public boolean onCharInput(int ch, String text) {
		if (isInputChar(ch)) {
			char c = (char) ch;
			// In the special method, input type 1 lowercases and any other type uppercases.
			if (state.isSpecialMethod()) {
				byte type = state.getState(SettingKey.Input_Type);
				c = type == 1
						? Character.toLowerCase(c)
						: Character.toUpperCase(c);
			} else {
				c = Character.toLowerCase(c);
			}
			if (candidates.getCursorPosition() == 4194304
					|| state.isTextInputMethod() || state.getState(SettingKey.Input_Layout) != 2) {
				ime.hideKeyboard();
			}
			// When handleCharInput returns false, the exceed-max tip resource is passed to the
			// host.
			if (!candidates.handleCharInput(c, text))
				ime.deleteCharacters(R.string.toast_exceed_max_tip);
			if (state.isSpecialMethod() && state.getState(SettingKey.Input_Layout) == 2) {
				ime.setComposingTextWithFlags(candidates.getLabel(), 1179648);
			}
			state.checkAutoRestore();
		} else {
			if (Character.isDigit(ch) && !candidates.isFullWidth()) {
				
			}
			String result = String.valueOf((char)ch);
			ime.commitText2(result);
		}
		return true;
	}
	
}
