/*
 * Declares what a candidate manager offers the input controller. It is wired to an
 * InputController, a CandidateBarListener and an InputDecode, and it takes results either whole or
 * as appended pages. It answers per-index queries about phrases, codes, symbols and selection,
 * along with composition and paging state.
 */
package unnamed;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;

import java.util.List;

public interface CandidateManager extends LayoutInfo {
    void setStateMachine(InputController stateMachine);
    void setListener(CandidateBarListener listener);
    void setInputDecode(InputDecode inputDecode);
    void setCandidates(List result);
    void appendCandidates(List result, boolean hasMore);
    boolean handleCharInput(char ch, String symbol);
    String getPhrase(int index);
    String getCodeAt(int index);
    String getSymbolAt(int index);
    int getCandidatePosition(int index);
    boolean isSelected(int index);
    boolean isComposing();
    String getCandidateAlt(int index);
    void clearComposition();
    boolean hasCandidates();
    String getInputText();
    String getCommitText();
    boolean isEnglishMode();
    boolean isFullWidth();
    int getCursorPosition();
    int getCandidateTotal();
    int getPageIndex();
    int getPageSize();
    String getCompositionText();
    String getCandidateWord(int index);

    /**
     * lookupCandidate and setCandidate pair an index and a symbol with a CandidateAction.
     */
    CandidateAction lookupCandidate(int index, String symbol);
    void setCandidate(int index, String symbol, CandidateAction action);
}
