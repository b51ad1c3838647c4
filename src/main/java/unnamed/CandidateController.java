/*
 * Keeps the state of a keystroke composition and its candidate list, drives a KeystokeInput
 * engine, and reports changes to a CandidateBarListener and an InputController. Keys enter through
 * handleCharInput into a ComposingBuffer. refreshComposition feeds them to the engine, then
 * rebuilds the combination keys, composingText and displayText from what the engine reports, while
 * candidates are pulled from the engine into a cache by index as they are asked for. Each chosen
 * candidate or combination pushes a ComposingSegment onto composingStack, so text is built in
 * steps that backspace can pop one at a time; getCandidateWord finishes a selection, resets the
 * composition and may load follow-up predictions. State changes end in updateUiFlags, which calls
 * settings without a null check, so setStateMachine must run before any call that reaches it;
 * setInputDecode supplies the engine, and many paths skip engine work while it is null.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.HcrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.SourceType;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.SmartResult;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.ICandidateWord;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CandidateController  implements CandidateManager
{
    /**
     * Set by refreshComposition: the end of displayText after typing, or the end of the already
     * selected text when segments exist and the refresh came from a selection; read back through
     * getWidth.
     */
    private int textCursor;//光标位置
    /**
     * Selected segment text followed by the engine's trimmed decoded keys; returned by getLabel.
     */
    private String displayText;//显示的字符串
    /**
     * Without segments this is the raw key buffer, apostrophes included; getInputText strips them
     * unless settings say otherwise.
     */
    private String composingText;//未上屏的转换后的字符串
    /**
     * Each segment holds the cumulative text of all selections so far, so only the top entry is
     * used to build text, and popping it undoes exactly one selection.
     */
    private List composingStack;//用于缓存的栈。该栈中保存联想的过度结果，由composingSection组成
    /**
     * Engine cursor plus the top segment's position; getTop clamps it to the buffer length.
     */
    private int composedCursor;//记录联想时光标的位置。

    /**
     * Set to true only by getPhrase outside the special method, where a combination is re-fed to
     * the engine instead of committed; it caps handleCharInput at 62 keys and changes how
     * isCombinationChanged compares.
     */
    private boolean selectingCandidate;//记录用户是否在点选光标下方词条
    private int selectedIndex;//点选词条的索引,如果为－1则为没有

    /**
     * Kept in step with combinationKeys: resetSelection and clearCandidates empty both, and
     * refreshComposition refills both together.
     */
    private int combinationCount;//后续输入串的组字数
    private List combinationKeys;//后续输入串的组字结果。
    /**
     * Can exceed candidates.size(): the list is a cache filled from the engine on demand, and
     * isSelected may raise this count to the engine's extended total.
     */
    private int candidateCount;//识别结果的个数
    private List candidates;//识别结果集
    /**
     * Exposed through getCursorPosition; fetchCandidate merges it into each fetched candidate's
     * info, and updateUiFlags picks the state value from its bits.
     */
    private int statusFlags;//当前识别结果集的状态
    private KeystokeInput keystokeInput;


    private AppEnvironment keyboardState;//当前键盘的状态

    private ComposingBuffer keyBuffer;

    private InputController settings;

    private ImeServiceHost context;

    private CandidateBarListener uiCallback;

    /**
     * Set by selectSmartCandidate when a selection covers every key and its info passes
     * isUsableInfo; getCandidateWord then shows the contact hint instead of predictions. reset
     * does not clear it, while clearComposition and getCandidateWord do.
     */
    private String pendingWord;//当前等待用户选择的词

    /**
     * True on a pad with keyboard type 1; getCandidateWord loads no predictions in that case.
     */
    private boolean isSpecialKeyboardType() {
        return ThemeManager.getInstance().isAndroidPad() && settings.getState(SettingKey.Keyboard_Type) == 1
                ;
    }


    /**
     * 构造函数
     */
    public CandidateController(ImeServiceHost context)
    {
         // Only local state is set up here; settings, listener and engine arrive later through
         // setStateMachine, setListener and setInputDecode, so status starts at 0 without any UI
         // notification.
         this.context=context;
        keyBuffer = new ComposingBuffer(this);
        //初始化联想结果
        composingStack = new ArrayList();
        candidates = new ArrayList();
        combinationKeys = new ArrayList();
        candidateCount = 0;
        composingText = "";
        displayText = "";
        textCursor = 0;

        selectingCandidate = false;
        selectedIndex = -1;

        keyboardState = AppEnvironment.getInstance();

        setStatusFlags(0);


    }

    /**
     * Must be set before any call that reaches updateUiFlags with composing or page info, since
     * that method calls settings without a null check.
     */
    @Override
    public void setStateMachine(InputController inputController){
        settings = inputController;
    }
    @Override
    public void setListener(CandidateBarListener listener){
        uiCallback = listener;
    }



    /**
     * 设置引擎
     */
    @Override
    public void setInputDecode(InputDecode inputDecode)
    {
        if (inputDecode == null)
        {
            throw new NullPointerException();
        }
        keystokeInput = inputDecode.getKeystokeInput();
    }
    /**
     * Only words of 2 to 16 characters reach the engine; a single character or null is dropped.
     * Relevance is passed through unchanged, and the callers shown use 2.
     */
    public void addUserWord(String word,int userWordRelevance)
    {
        if (word == null)
        {
            return;
        }
        int length = word.length();
        if (length > 1 && length <= 16)
        {
            keystokeInput.addUserWordToEngine(word.toCharArray(),userWordRelevance);
        }

    }


    /**
     * Replaces the composition with a plain list of strings: clearComposition empties the old
     * state, each string becomes a CandidateWord without its info being set, and status 0 leads
     * updateUiFlags to state 3, or to state 1 when the list is empty and candidateCount stays 0.
     */
    @Override
    public void setCandidates(List cands) {
        clearComposition();
        if (cands != null && !cands.isEmpty())
        {
            candidateCount = cands.size();
            Iterator itr = cands.iterator();
            while (itr.hasNext())
            {
                String cand = (String)itr.next();
                CandidateWord word = new CandidateWord();
                word.setWord(cand);
                candidates.add(word);
            }
            setStatusFlags(0);
        }
        updateUiFlags(false, true,false);
    }

    /**
     * Replaces the list rather than extending it, because clearComposition runs first. Results
     * whose source is CLOUD get info 4194312, others 4194304, and status 0x400000 (4194304) makes
     * updateUiFlags choose state 5 unless ThemeManager reports an old version.
     */
    @Override
    public void appendCandidates(List cands, boolean isFirstResult) {
        clearComposition();
        if (cands != null && !cands.isEmpty())
        {
            candidateCount = cands.size();
            Iterator itr = cands.iterator();
            while (itr.hasNext())
            {
                HcrResult hcrResult = (HcrResult)itr.next();
                CandidateWord word = new CandidateWord();
                word.setWord(hcrResult.getResult());
                if (hcrResult.getSourceType() == SourceType.CLOUD)
                {
                    word.setInfo(4194312);
                }
                else
                {
                    word.setInfo(4194304);
                }
                candidates.add(word);
            }
            setStatusFlags(4194304);
        }
        updateUiFlags(false, true,false);
    }

    /**
     * 输入一个按键及其对应的编码
     */
    @Override
    public boolean handleCharInput(char key, String code)
    {
        // Returns false only when the buffer is full, so the caller can handle the key itself;
        // with no engine the key is not stored, yet true is returned.
        boolean handled = true;
        if (keystokeInput != null)
        {
            int length = getKeyBufferLength();
            // At most 63 keys are held; while a combination is selected the 63rd is refused too,
            // so a length of 62 returns false.
            if (length < 63 && (!selectingCandidate || length != 62))
            {
                // An apostrophe is dropped when it would follow another one, and at an empty
                // buffer it only clears the candidate list.
                if (key == '\'')
                {
                    if (length > 0 && getComposingChar(length - 1) == '\'')
                    {
                        return handled;
                    }
                    if (length == 0)
                    {
                        clearCandidates();
                        return handled;
                    }
                }
                // The first key of a composition restarts the engine and sets status 2031616,
                // which has every bit of 0x1f0000 set, so updateUiFlags reports state 2 once
                // candidates exist.
                if (length <= 0)
                {
                    keystokeInput.resetKeyProcessing(0);
                    setStatusFlags(2031616);
                    selectingCandidate = false;
                }
                keyBuffer.appendKey(key, code);
                // Only the new key is fed: the engine still holds the earlier ones, so starting at
                // length - 1 avoids replaying them, and isTextEdit moves textCursor to the end of
                // displayText.
                refreshComposition(getKeyBufferLength() - 1, false, true);
            }
            else
            {
                handled = false;
            }
        }
        return handled;
    }



    /**************************************************************/
    /***************UI界面需要使用的函数*****************************/
    /**************************************************************/

    /**
     * 1.每一次更新UI状态
     */
    private void updateUiFlags(boolean composing, boolean pageInfo,boolean candidate)
    {
        // The state value is set by priority: 1 with no candidates, 2 when any 0x1f0000 bit is in
        // status, 5 for bit 0x400000 unless ThemeManager reports an old version, else 3. The
        // listener gets a mask of 2 for composing, 1 for page info and 4 for candidate; reset
        // passes all three and sends 7.
        int infoToSet = 0;
        if (pageInfo || composing)
        {
            if (isFullWidth())
            {
                settings.setStateValue((byte) 1);
            }

            else if ((getCursorPosition() & 0x1f0000) != 0 )
            {
                settings.setStateValue((byte) 2);
            }

            else
            {
                if ((getCursorPosition() & 0x400000) != 0  &&  !ThemeManager.getInstance().isOldVersion())
                {
                    settings.setStateValue((byte) 5);
                }
                else
                {
                    settings.setStateValue((byte) 3);
                }

            }
        }

        if (composing)
        {
            infoToSet |= 2;
        }

        if (pageInfo)
        {
            infoToSet |= 1;
        }

        if (candidate){
            infoToSet |= 4;
        }

        if(uiCallback!=null){
            uiCallback.setState(infoToSet);
        }
    }

    /**
     * 显示的字符串
     */
    @Override
    public String getLabel()
    {
        return displayText;
    }

    /**
     * 2.获取某index对应的候选词子串
     */
    @Override
    public String getSymbolAt(int index)
    {

        // Entries already cached are returned directly; beyond that, up to candidateCount, the
        // word is fetched from the engine and appended to the cache by fetchCandidate.
        if (index >= candidateCount || index < 0)
        {
            return null;
        }
        if (index < candidates.size())
        {
            return ((ICandidateWord)candidates.get(index)).getWord();
        }
        if (keystokeInput != null)
        {
            return fetchCandidate(index).getWord();
        }
        return null;
    }

    /**
     * 2.当前游标位置
     */
    @Override
    public int getTop()
    {
        // The stored cursor is clamped in place, since backspace can shrink the buffer below it.
        int length = getKeyBufferLength();
        if (composedCursor > length)
        {
            composedCursor = length;
        }
        return composedCursor;
    }

    /**
     * 3.选字界面每个候选词的状态
     */
    @Override
    public int getCandidatePosition(int index)
    {
        // Returns the candidate's info bits, with the same cache-then-engine lookup as
        // getSymbolAt, and 0 when out of range.
        if (index >= candidateCount || index < 0)
        {
            return 0;
        }
        if (index < candidates.size())
        {
            return ((ICandidateWord)candidates.get(index)).getInfo();
        }
        if (keystokeInput != null)
        {
            return fetchCandidate(index).getInfo();
        }
        return 0;
    }


    /**
     * Hidden in the special method with input layout 2, and on the second, third or sixth panel.
     */
    @Override
    public boolean isVisible() {
        return !(settings.isSpecialMethod() && settings.getState(
                SettingKey.Input_Layout) ==
                   2)  && !
        settings.isSecondPanel() && !(
                settings.isThirdPanel() || settings.isSixthPanel  ());
    }

    /**
     * False without any 0x1f0000 status bit, for status exactly 1179648, or without an engine.
     * Otherwise candidateCount is raised to the engine's extended count as a side effect, so later
     * lookups can reach those extra words.
     */
    @Override
    public boolean isSelected(int index)
    {
        if ((statusFlags & 0x1f0000) == 0
                || statusFlags == 1179648
                || keystokeInput == null)
        {
            return false;
        }
        int extendedCount = keystokeInput.getMoreCandidateWords();
        if (candidateCount < extendedCount){
            candidateCount = extendedCount;
        }
        if (candidateCount > index)
        {
            return true;
        }
        return false;
    }

    //返回组字串的符号
   @Override
   public String getCandidateAlt(int index)
    {
        // No bounds check: index must be below combinationKeys.size(), which getPageSize reports.
        return (String) combinationKeys.get(index);
    }

       /**************************************************************/
       /************应用于InputState的函数*******************************/
       /***************************************************************/
    //退格：撤销最后一次选词或删除最后一个输入码
    @Override
    public boolean isComposing()
    {
        // With segments, the top one is popped and decoding restarts from the new top's position
        // after an engine reset; stack positions [3, 6] leave 3. Without segments the last key is
        // removed and the engine normally receives a backspace instead of a replay. With an empty
        // buffer it clears existing candidates and returns true, or returns false when there are
        // none, so the caller handles the key.
        boolean needDecode = true;
        int keyLength = getKeyBufferLength();
        int decodePosition = 0;
        if (!composingStack.isEmpty())
        {
            composingStack.remove(composingStack.size() - 1);
            if (composingStack.isEmpty())
            {
                decodePosition = 0;
            }
            else
            {
                decodePosition = getLastSegment().position;
            }
            selectingCandidate = false;
            needDecode = false;
        }
        else
        {
            if (keyLength <= 0)
            {
                if(!isFullWidth()) {
                    clearCandidates();
                    return true;
                }
                return false;
            }
            keyBuffer.removeLast();
            // The engine had been re-fed with the selected combination, so after removing the key
            // the whole buffer is replayed from 0 after a reset.
            if (selectingCandidate)
            {
                selectingCandidate = false;
                decodePosition = 0;
                needDecode = false;
            }
        }

        // The special method never uses the engine's own backspace: the engine is reset and the
        // buffer replayed from the decode position.
        if (needDecode && settings.isSpecialMethod())
        {
            needDecode = false;
        }
        if (keystokeInput != null)
        {
            if (!needDecode)
            {
                keystokeInput.resetKeyProcessing(0);
            }
            refreshFrom(decodePosition, needDecode);
        }

        // If that deletion emptied the buffer, the candidate list is dropped too.
        if (isEnglishMode())
        {
            clearCandidates();
        }
        return true;
    }

    /**
     * Does nothing once the buffer is empty, so clearComposition falls back to clearCandidates for
     * candidate lists with no keys behind them. Otherwise it clears keys, texts, segments,
     * selection and candidates, then notifies with all three UI bits.
     */
    public void reset()
    {
        if (isEnglishMode()) {
            return;
        }
        keyBuffer.clear2();
        composingText = "";
        displayText = "";
        composingStack.clear();
        textCursor = 0;
        resetSelection();
        clearCandidates();
        updateUiFlags(true,true, true);

    }


    /**
     * Also drops the combination keys and sets status 0; the listener gets bits 1 and 4, together
     * 5.
     */
    public void clearCandidates()
    {
        candidateCount = 0;
        candidates.clear();
        combinationCount = 0;
        combinationKeys.clear();
        setStatusFlags(0);
        updateUiFlags(false, true,true);
    }
    /**
     * pendingWord is cleared on every path; a state with no keys and no candidates is otherwise
     * left as it is.
     */
    @Override
    public void clearComposition()
    {
        if (!isEnglishMode())
            reset();
        else if(!isFullWidth()) {
           clearCandidates();
        }
        pendingWord = null;
    }

    /**
     * Looks only at the second entry. If its word is empty and an engine is set, every remaining
     * candidate is first fetched into the cache, so removing the entry leaves a complete, shifted
     * list, and the count becomes the list size. Count 5 with cache [a, ""] fetches indexes 2 to
     * 4, removes the empty one and ends at 4. Returns true only when an entry was removed.
     */
    @Override
    public boolean hasCandidates()
    {
        if ((candidates != null) && (candidates.size() > 1))
        {
            ICandidateWord candidate = (ICandidateWord)candidates.get(1);
            if ((candidate != null) && ("".equals(candidate.getWord())))
            {
                while ((keystokeInput != null) && (candidates.size() < candidateCount))
                {
                    fetchCandidate(candidates.size());
                }
                candidates.remove(candidate);
                candidateCount = candidates.size();
                return true;
            }
        }
        return false;
    }

    /**
     * Apostrophes are removed unless settings reports a non-text input method; with no settings
     * they are removed.
     */
    @Override
    public String getInputText() {
            if(settings!=null) {
                if(!settings.isTextInputMethod()){
                    return composingText;
                }
            }
            return composingText.replace(String.valueOf('\''), "");
    }

    /**
     * Returns the top segment's cumulative text, or null without segments. When keys remain after
     * that segment, the consumed keys are dropped and the rest decoded afresh: buffer nihaoma with
     * a segment at position 5 leaves ma, an empty stack and a new engine pass.
     */
    @Override
    public String getCommitText()
    {
        String commitText = null;
        if(!composingStack.isEmpty())
        {
            commitText = getLastSegment().composingText;
            int position = getLastSegment().position;
            if ((position >= 0) && (position < getKeyBufferLength()))
            {
                keyBuffer.removeRange(0, position);
                composingStack.clear();
                selectingCandidate = false;
                keystokeInput.resetKeyProcessing(0);
                refreshFrom(0, false);
            }
        }
        return commitText;
    }

    /**
     * 已选词部分的长度
     */
    @Override
    public int getHeight()
    {
        // Length of the cumulative selected text, 0 with no segments.
        return !composingStack.isEmpty() ? getLastSegment().composingText.length() : 0;
    }


    /**
     * True exactly when the key buffer is empty; many paths use it as the test for no composition.
     */
    @Override
    public boolean isEnglishMode()
    {
       return (getKeyBufferLength() <= 0);
    }

    /**
     * True exactly when candidateCount is 0 or less; updateUiFlags maps it to state 1.
     */
    @Override
    public boolean isFullWidth()
    {
        return (candidateCount <= 0);
    }

    @Override
    public int getCursorPosition()
    {
        return statusFlags;
    }
    /**
     * The selected combination index only while selectingCandidate is set, otherwise -1.
     */
    @Override
    public int getCandidateTotal()
    {
       if(selectingCandidate){
           return selectedIndex;
       }else{
           return -1;
       }
    }

    @Override
    public String getCompositionText()
    {
        return pendingWord;
    }

    /**
     * Returns candidateCount, which may be ahead of the cached list.
     */
    @Override
    public int getPageIndex()
    {
        return candidateCount;
    }
    /**
     * Number of combination keys, the bound for getCandidateAlt.
     */
    @Override
    public int getPageSize()
    {
        return combinationKeys.size();
    }

    /**************************************************************/
    /***************ProcessState使用的函数**************************/
    /**************************************************************/

    /**
     * 获取用户键盘偏好特定单词进入引擎学习
     */
    private void learnUserCode(String text)
    {
        // Learns codes of up to 7 characters; the minimum is 1 when isMemorySingleWord is set and
        // 2 otherwise, so a one-character code is learned only in that mode.
        if(text!=null) {
            int textLength = text.length();
            if (textLength > (InputSettings.isMemorySingleWord() ? 0 : 1) &&
                    textLength <= 7) {
                keystokeInput.addUserCodeToEngine(text.toCharArray(), 2);
            }
        }
    }

    /*
   * True，还原到输入串的末尾
   * Fales，选词之后的还原位置是选词的cursor
   */
    private void refreshComposition(int position, boolean isKeyEvent,
                                    boolean isTextEdit)
    {
        // With isKeyEvent true one backspace goes to the engine, since the key is already gone
        // from the buffer; otherwise keys from position to the end are fed and the count read, and
        // a position at or past the end leaves candidateCount 0. Combination keys, pinyin, texts,
        // cursors and UI are then rebuilt from the engine's state.
        if(keystokeInput!=null) {
            // The cached candidates belong to the old decode, so they are dropped before the
            // engine changes.
            candidateCount = 0;
            candidates.clear();
            char[] decodedKeys = null;
            String pinyin = null;
            int engineCursor = 0;
            int length = getKeyBufferLength();
            if (isKeyEvent) {
                engineCursor = keystokeInput.processInputKey('\b', null);// 退格
                candidateCount = keystokeInput.getCandidateWordsCount(false);
            } else {
                if (position < length) // 没有删除到文字末尾
                {
                    while (position < length)// 按键的值，更新联想的结果。
                    {
                        engineCursor = keystokeInput.processInputKey(keyBuffer.charAt(position), keyBuffer.getCodeAt(position));
                        ++position;
                    }
                    // The engine is asked to merge with earlier selections only when segments
                    // exist.
                    boolean conditionMerge = !composingStack.isEmpty();//是否组合
                    candidateCount = keystokeInput.getCandidateWordsCount(conditionMerge);
                }
            }
            int newCombinationCount = keystokeInput.getCombinationKeysCount();//输入串的字数
            boolean combinationChanged = isCombinationChanged(
                    newCombinationCount > 0 ? keystokeInput.getCombinationKeys(0) : null,
                    newCombinationCount, isTextEdit);
            boolean propertyChanged = false;
            // On a change the list is rebuilt from the engine's keys in order, and a chosen index
            // is dropped while selecting.
            if (combinationChanged) {
                combinationCount = newCombinationCount;
                if (combinationCount > 0) {
                    if (combinationKeys.size() > 0) {
                        combinationKeys.clear();
                    }
                    for (int i = 0; i < combinationCount; ++i) {
                        combinationKeys.add(keystokeInput.getCombinationKeys(i));
                    }
                } else {
                    combinationKeys.clear();
                }
                if (selectingCandidate && (selectedIndex >= 0)) {
                    selectedIndex = -1;
                }
                propertyChanged = true;
            } else {
                // Without a change, an index left over after selection ended is cleared and still
                // sets the UI candidate bit.
                if ((selectedIndex >= 0) && !selectingCandidate) {
                    selectedIndex = -1;
                    propertyChanged = true;
                }
            }
            // pinyin
            decodedKeys = keystokeInput.getDecodedKeys();
            if (decodedKeys == null) {
                pinyin = "";
            } else {
                pinyin = String.valueOf(decodedKeys).trim();
            }

            // Without segments the raw buffer and pinyin are shown; with them, the cumulative
            // selected text is prefixed and only keys after the segment position are appended.
            if (composingStack.isEmpty()) {
                composingText = keyBuffer.substring(0, length);
                displayText = pinyin;
                composedCursor = engineCursor;
            } else {
                ComposingSegment lastSegment = getLastSegment();
                int index = lastSegment.position;
                // Every key is covered by selections, so no pinyin is shown.
                if (index >= length) {
                    pinyin = "";
                }
                // The engine cursor counts from the decode start: segment position 5 and engine
                // cursor 2 give 7.
                composedCursor = engineCursor + lastSegment.position;
                composingText = lastSegment.composingText + keyBuffer.substring(lastSegment.position, length);
                displayText = lastSegment.composingText + pinyin;
            }
            // Typing puts textCursor at the end of displayText; a refresh after a selection puts
            // it after the selected text.
            if (isTextEdit) {
                textCursor = displayText.length();
            } else {
                if (!composingStack.isEmpty()) {
                    textCursor = getLastSegment().composingText.length();
                } else {
                    textCursor = displayText.length();
                }
            }


            updateUiFlags(true, true, propertyChanged);
        }
    }
    /**
     * 获取联想的结果。
     */
    private void predictWords(String text, boolean isKeyEvent)
    {
        // Empty or null text is ignored. The count comes from the engine's prediction call, and
        // status 2097152 is set only when it is positive; otherwise status is left as it was.
        if ((text == null) || (text.length() == 0))
        {
            return;
        }
        try
        {
            if(false)
            {
                throw new RemoteException();
            }
            //用户预测前，短语预测后
            candidateCount = getPredictCount(text, isKeyEvent);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        if (candidateCount > 0)
        {
            setStatusFlags(2097152);
        }
        updateUiFlags(false, true,false);
    }

    /**
     * 根据选中的候选词，更新光标位置
     * 更新由候选词带来的新的输入串
     */
    private void refreshFrom(int position, boolean isKeyEvent)
    {
        // Passes isTextEdit false, so textCursor stops after the selected text when segments
        // exist.
        refreshComposition(position, isKeyEvent, false);
    }

    /**
     * When not selecting, a change is a different first key or a different count. While selecting
     * and editing, only a longer first key or a larger count counts, so shrinking input keeps the
     * selection. Selecting without editing never reports a change.
     */
    private boolean isCombinationChanged(String combinationKey,int size,boolean isEdit){
        boolean changed = false;
        if (!selectingCandidate || !isEdit)
        {
            //之前已经有组字了
            if (!selectingCandidate&&((combinationCount > 0 && !((String)combinationKeys
                    .get(0)).equals(combinationKey)) || (combinationCount != size)))
            {
                changed = true;
            }

        }
        else if (combinationCount > 0){
            String oldCombKeys = (String)combinationKeys.get(0);
            int oldCombCount = combinationCount;
            if ((combinationKey.length() > oldCombKeys.length()) ||(size>oldCombCount) ){
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Builds the next segment cumulatively from the previous one and moves the decode position
     * past the keys that composing covers, skipping one following apostrophe. For buffer ni'hao
     * and composing ni the position is 2, then 3 past the apostrophe, and false is returned since
     * 3 is below 6. Returns true when every key is covered.
     */
    private boolean appendSegment(String composing, String text, String pinyin) {
        ComposingSegment segment = new ComposingSegment(this);
        int position = 0;
        if (composingStack.isEmpty())
        {
            segment.composingText = text;
            segment.displayText = pinyin;
            position = countEffectiveLength(composing, 0);
        }
        else
        {
            ComposingSegment lastSegment = getLastSegment();
            segment.composingText = lastSegment.composingText.concat(text);
            segment.displayText = lastSegment.displayText.concat(pinyin);
            position = lastSegment.position + countEffectiveLength(composing, lastSegment.position);
        }
        segment.position = position;
        if ((segment.position < getKeyBufferLength())
                && (getComposingChar(segment.position) == '\''))
        {
            ++segment.position;
        }

        // The engine is reset before the push and refresh so it decodes only the keys after the
        // new position.
        keystokeInput.resetKeyProcessing(0);
        composingStack.add(segment);
        resetSelection();
        refreshFrom(segment.position, false);
        return segment.position >= getKeyBufferLength();
    }
    //计算开始位置为decodePosition的指定字符串长度
    private int countEffectiveLength(String text, int decodePosition)
    {
        // Counts how many buffer keys text covers from decodePosition. An apostrophe in text with
        // no apostrophe at the matching buffer key is not counted, and later lookups shift left by
        // the number already discounted. Text ni'hao over buffer nihao meets h at index 2,
        // discounts one and gives 5; over buffer ni'hao nothing is discounted and it gives 6. Null
        // gives 0.
        int justPinyinLen;
        if ((text != null))
        {
            text = text.trim();
            int separatorIndex = 0;
            justPinyinLen = 0;
            int bufferLength = getKeyBufferLength();
            if ((separatorIndex = text.indexOf('\'')) != -1)
            {
                while (separatorIndex != -1)
                {
                    // An apostrophe at or past the buffer end is discounted by how far it
                    // overruns.
                    if (separatorIndex + decodePosition >= bufferLength)
                    {
                        justPinyinLen += separatorIndex + decodePosition + 1 - bufferLength;
                    }
                    else
                    {
                        char ch = getComposingChar(separatorIndex + decodePosition - justPinyinLen);
                        if (ch != '\'')
                        {
                            ++justPinyinLen;
                        }
                    }
                    separatorIndex = text.indexOf('\'', ++separatorIndex);
                }
            }
            // Clamped so a heavily discounted text never gives a negative length.
            justPinyinLen = Math.max(text.length() - justPinyinLen, 0);
        }
        else
        {
            justPinyinLen = 0;
            return justPinyinLen;
        }
        return justPinyinLen;
    }
    /**
     * Resets the engine before asking for predictions, so any decode in progress is dropped;
     * returns 0 without an engine.
     */
    private int getPredictCount(String text,boolean isKeyEvent) {
        int predictWordCount = 0;
        int textLength = text.length();
        if ((text != null) && (keystokeInput != null))
        {
            //预测接口
            char textChars[] = new char[textLength];
            text.getChars(0, textLength, textChars, 0);
            keystokeInput.resetKeyProcessing(0);
            predictWordCount = keystokeInput.getPredictWordsCount(textChars,isKeyEvent);
        }
        return predictWordCount;
    }
    private void setStatusFlags(int status)
    {
        this.statusFlags = status;
    }
    /**
     * Commits the chosen combination as a segment, using it as key span, text and code alike; a
     * null key counts as empty. Returns whether every key is now covered.
     */
    private boolean commitCombination(int index){
        boolean allKeysConsumed = false;
        if (keystokeInput != null){
            String combination = (String)combinationKeys.get(index);
            if (combination == null) {
                combination = "";
            }
            allKeysConsumed = appendSegment(combination, combination, combination);
        }
        return allKeysConsumed;
    }

    /**
     * Re-decodes with the chosen combination in place of the keys it covers, without changing the
     * buffer: the engine gets the combination lowercased, an apostrophe unless the next key
     * already is one, then the remaining keys. retainSize drops trailing keys so the engine input
     * stays within 63: with 62 keys and combination ni'hao covering 5, retainSize is 62 + 1 + 6 -
     * 5 - 63 = 1, so 6 + 1 + 56 = 63 characters are fed.
     */
    private void recomposeCombination(int index) {
        if (keystokeInput != null) {
            String combination = (String)combinationKeys.get(index);
            if (combination == null) {
                combination = "";
            }

            int length = getKeyBufferLength();
            int decodePosition = 0;
            if (!composingStack.isEmpty())
            {
                decodePosition = getLastSegment().position;
            }
            int effectiveLength = countEffectiveLength(combination, decodePosition);
            int position = decodePosition + effectiveLength;

            if (decodePosition < length && position <= length) {
                int retainSize = length + 1 + combination.length() - position;
                if (retainSize > 63) {
                    retainSize -= 63;
                } else {
                    retainSize = 0;
                }

                keystokeInput.resetKeyProcessing(1);
                for (int i = 0; i < combination.length(); ++i) {
                    keystokeInput.processInputSingleKey(Character.toLowerCase(combination.charAt(i)));
                }

                if ((position > decodePosition) && (position < length) && (getComposingChar(position) != '\''))
                {
                    keystokeInput.processInputSingleKey('\'');
                }
                while (position < length - retainSize) {
                    keystokeInput.processInputKey(keyBuffer.charAt(position), keyBuffer.getCodeAt(position));
                    ++position;
                }
                boolean supportAssoc = !composingStack.isEmpty();

                candidateCount  = keystokeInput.getCandidateWordsCount(supportAssoc);
            }

            char[] decoded = keystokeInput.getDecodedKeys();
            String decodeStr;
            if (decoded == null) {
                decodeStr = "";
            } else {
                decodeStr = String.valueOf(decoded).trim();
            }

            // Texts are rebuilt as in refreshComposition, but cursors and combination keys are
            // left unchanged.
            if (composingStack.isEmpty()) {
                composingText = keyBuffer.substring(0, length);
                displayText = decodeStr;
            }
            else {
                ComposingSegment lastSegment = getLastSegment();
                position = lastSegment.position;
                if (position >= length) {
                    decodeStr = "";
                }
                composingText = lastSegment.composingText + keyBuffer.substring(lastSegment.position, length);
                displayText = lastSegment.composingText + decodeStr;
            }

            updateUiFlags(true, true,false);
        }
    }

    /**
     * Only engine results (SmartResult) can be selected: the candidate word becomes segment text,
     * its code the segment's code, and the engine's combination string for index decides how many
     * keys it covers. Other candidate types return false with nothing selected.
     */
    private boolean selectSmartCandidate(int index) {
        boolean addToCompositionText = false;
        if (keystokeInput != null)
        {
            String candWord = keystokeInput.getCombinationString(index);

            ICandidateWord candidate = getCandidate(index);
            if (candidate instanceof SmartResult) {
                String candText = candidate.getWord();
                String composingResult = ((SmartResult)candidate).getCode();

                int resultInfo = candidate.getInfo();

                addToCompositionText = appendSegment(candWord, candText, composingResult);

                // pendingWord is set only when the selection finishes the composition and the
                // candidate info passes isUsableInfo.
                if (addToCompositionText && isUsableInfo(resultInfo))
                {
                    pendingWord = candText;
                }
            }
        }
        return addToCompositionText;
    }

    /**
     * Used with an empty buffer: the chosen word is stored as composingText after the list is
     * cleared, and selection always reports success.
     */
    private boolean selectCandidate(int index) {
        String candWord = getSymbolAt(index);
        clearCandidates();
        composingText = candWord;
        return true;
    }
    /**
     * Same cache-then-engine lookup as getSymbolAt, returning the whole candidate.
     */
    public ICandidateWord getCandidate(int index)
    {
        if ((index >= candidateCount) || (index < 0))
        {
            return null;
        }

        if (index < candidates.size())
        {
            return (ICandidateWord)candidates.get(index);
        }

        if (keystokeInput != null)
        {
            return fetchCandidate(index);
        }

        return null;
    }

    /**
     * Needs bit 0x1 set and bit 0x200000 clear; the contact hint's info 2097153 is 0x200001 and
     * fails.
     */
    private boolean isUsableInfo(int resultInfo)
    {
        return ((resultInfo & 0x1) != 0) && ((resultInfo & 0x200000) == 0);
    }


    /**
     * True when any of bits 256, 1024 or 4096 is set.
     */
    private boolean hasLearnedFlag(int resultInfo) {
        int learnFlag = 4096 | 1024 | 256;
        return  (resultInfo & learnFlag) != 0;

    }


    /**
     * Null with no segments; most callers test isEmpty first.
     */
    private ComposingSegment getLastSegment()
    {
        return composingStack.isEmpty() ? null : (ComposingSegment)composingStack.get(composingStack.size() - 1);
    }

    /**
     * Adds one hint candidate from a string resource with info 2097153 and status 2097152; it runs
     * after reset, so it is the only entry.
     */
    private void showContactHint() {
        CandidateWord candidate = new CandidateWord();
        candidate.setWord(context.getContext().getString(R.string.word_predict_contact_info));
        candidate.setInfo(2097153);
        candidateCount = 1;
        candidates.add(candidate);
        setStatusFlags(2097152);
        updateUiFlags(false,true,false);
    }


    private SmartResult fetchCandidate(int index)
    {

        // Engine info is kept and status bits are ORed in when any 0x1f0000 bit is set; otherwise
        // info is replaced by the status, such as 0x200000 after predictions.
        SmartResult candidate = keystokeInput.getCandidateWordByIndex(index);
        if ((statusFlags & 0x1f0000) != 0){
            candidate.setInfo(candidate.getInfo() | statusFlags);
        }else{
            candidate.setInfo(statusFlags);
        }
        // Appended at the end whatever the index, so the cache matches engine order only when
        // fetched in sequence.
        candidates.add(candidate);

        return candidate;
    }


    /**
     * 1.用户取消组字
     */
    private void resetSelection()
    {
        // Leaves the segment stack and candidates alone; only the combination selection is
        // dropped.
        selectedIndex = -1;
        selectingCandidate = false;
        combinationKeys.clear();
        combinationCount = 0;
    }



    private char getComposingChar(int index){
        return keyBuffer.charAt(index);
    }

    public int getKeyBufferLength(){
        return keyBuffer.length();
    }

    /**
     * Reports the key buffer length.
     */
    @Override
    public int getLeft(){
        return getKeyBufferLength();
    }

    /**************************************************************/
    /***************Context需要使用的函数****************************/
    /**************************************************************/

    /*==================================
					输入状态需要使用的函数
	===================================*/

    @Override
    public CandidateAction lookupCandidate(int index,String word)
    {
        // Works only with candidates, a valid index and status bit 0x100000, since 0x1f0000 &
        // 0xf00000 leaves just that bit. The engine's flags for the candidate's code then decide:
        // bit 0x200 with isUsableInfo gives AttachContact ahead of the learned checks, learned
        // plus 0x200 gives Recover, learned alone Remember, 0x200 alone Delete, and anything else
        // stays Unaltered.
        CandidateAction action = CandidateAction.Unaltered;
        if (isFullWidth()) {
           return action;
        }
        if ((index < 0) || (index >= candidateCount))
        {
            return action;
        }
        int resultStatus = getCursorPosition();
        if ((0x1f0000 & (resultStatus & 0xf00000)) == 1048576) {
            SmartResult candidate = (SmartResult) getCandidate(index);
            String composingResult = candidate.getCode();

            int flags = keystokeInput.queryWordInfo(composingResult.toCharArray(), true, true);

            boolean deleted = (flags & 0x200) != 0;
            boolean foundUserWord = hasLearnedFlag(flags);
            boolean isUsableInfo = isUsableInfo(flags);
            if (deleted && isUsableInfo) {
                action = CandidateAction.AttachContact;
            }
            else if (foundUserWord && deleted)
            {
                action = CandidateAction.Recover;
            }else if(foundUserWord){
                action=CandidateAction.Remember;
            }else if(deleted){
                action=CandidateAction.Delete;
            }
        }
        return action;
        }

    /**
     * With an empty buffer the word is taken directly, otherwise an engine selection is added as a
     * segment. Only when that finishes the composition is text returned; the composition is then
     * reset and, depending on the status, a contact hint, predictions or code learning follow.
     * Returns null while keys remain. The status is read before selecting because clearCandidates
     * and reset set it to 0.
     */
    @Override
    public String getCandidateWord(int index)
    {
        String candidateWord = null;
        selectingCandidate = false;
        pendingWord = null;
        //当前候选状态
        int resultStatus = getCursorPosition();
        boolean selected = false;
        if (isEnglishMode())
        {
            selected = selectCandidate(index);
        }
        else {
            selected = selectSmartCandidate(index);
        }

        if (selected)
        {
            // Both texts are read now because reset clears composingText and the segment stack.
            String committedText = getInputText();
            String composingText = null;
            if (!composingStack.isEmpty()) {
                composingText = getLastSegment().displayText;
            }

            // In the special method the committed text is learned at relevance 2: with layout 2 or
            // the input shown, only for the first candidate; with layout 1, only when more than
            // one segment built it.
            if (settings.isSpecialMethod()){
            byte inputLayout = settings.getState(SettingKey.Input_Layout);
            byte activeInputMode = 2;
                if (((inputLayout == 2) ||
                        ((keyboardState != null)
                                && keyboardState.isInputShown()))
                        && (index == 0))
                {
                    addUserWord(committedText,activeInputMode);
                }
                else if ((inputLayout == 1) && (composingStack.size()
                        > 1))
                {
                    addUserWord(committedText, activeInputMode);
                }

            }
            // reset leaves pendingWord, so the hint check below still sees a completed usable
            // selection.
            reset();

            //包括短语预测
            int mask = 1048576;
            // Only the 0xf00000 bits are kept: status 0x1f0000 becomes 0x100000 and predicts from
            // the code unless input method is 2, where it falls to the committed text; 0x400000
            // predicts from the committed text, and 0 predicts nothing.
            resultStatus &= 0xf00000;
            if (pendingWord != null) {
                showContactHint();
            }
            else if (InputSettings.isShowSuggestions() && !isSpecialKeyboardType()){
                if ((resultStatus == mask) && (!(settings.getState(SettingKey.Input_Method) == 2))){
                    predictWords(composingText, true);
                }
                else if (resultStatus != 0) {
                    predictWords(committedText, false);
                }
            }
            //直接进入引擎了
            if ((resultStatus == mask)&& (!settings.isSpecialMethod())) {
                learnUserCode(composingText);
            }
            candidateWord = committedText;
        }
        return candidateWord;
    }

    /**
     * Previews the text that selecting index would commit: index below 0 gives the current input
     * text, otherwise earlier segments plus the candidate word, but null when keys would remain.
     * Buffer nihaoma with a candidate covering nihao stops at 5 of 7 and gives null. An empty
     * buffer gives null.
     */
    @Override
    public String getCodeAt(int index)
    {
        String newText = null;
        int composingPosition = 0;
        if (!isEnglishMode()) {
            if(index<0){
                newText = getInputText();
            }
            else if(keystokeInput != null){
                newText = null;
                String composedWord = keystokeInput.getCombinationString(
                        index);
                int decodePosition = 0;
                ComposingSegment lastSegment = getLastSegment();
                if (lastSegment == null) {
                    decodePosition = 0;
                    newText = getSymbolAt(index);
                } else {
                    decodePosition = lastSegment.position;
                    newText = (lastSegment.composingText + getSymbolAt(index));
                }
                composingPosition
                        = decodePosition + countEffectiveLength(
                        composedWord, decodePosition);
                int length = getKeyBufferLength();
                if ((composingPosition < length)
                        && (getComposingChar(composingPosition) == '\''))
                {
                    ++composingPosition;
                }
                if (composingPosition < length) {
                    newText = null;
                }
            }
        }
        return newText;
    }

    /**
     * 右键操作的逻辑
     */
    @Override
    public void setCandidate(int index, String word, CandidateAction type) {
        // A negative index with a word deletes that word from the engine by text alone; the
        // candidate list is not refreshed.
        if ((index < 0) && (!TextUtils.isEmpty((word)))) {
            keystokeInput.deleteUserWord(word.toCharArray(),false);
            return;
        }
        if (isFullWidth()||(index < 0) || (index >= candidateCount))
            return;
        int resultStatus = getCursorPosition();
        // Same 0x100000 test as lookupCandidate. Recover and Delete make the same engine call;
        // AttachContact and Unaltered change nothing.
        if ((0x1f0000 & (0xf00000 & resultStatus)) == 1048576) {
            SmartResult candidate = (SmartResult)getCandidate(index);
            String composingResult = candidate.getCode();
            boolean changed = false;
            switch (type) {
                case Recover:
                case Delete:

                    //设置为删除词条
                    keystokeInput.deleteUserWord(composingResult.toCharArray(),true);
                    changed = true;
                    break;
                case Remember:

                    keystokeInput.addUserCodeToEngine(composingResult
                            .toCharArray(), 2);
                    changed = true;
                    break;
                default:
                    break;
            }
            // After an engine change the decode is redone from the top segment so the list
            // reflects it, and the selected combination is dropped.
            if (changed) {
                selectingCandidate = false;
                int decodePosition = 0;
                if (!composingStack.isEmpty()) {
                    ComposingSegment lastSegment = getLastSegment();
                    decodePosition = lastSegment.position;
                }
                if (keystokeInput != null) {
                    keystokeInput.resetKeyProcessing(0);
                    refreshFrom(decodePosition, false);

                }

            }
        }
    }

    @Override
    public int getWidth(){
        return textCursor;
    }
    /**
     * Selects combination index and clears the candidate cache. In the special method the
     * combination is committed as a segment; if that covers every key, the input text is returned,
     * learned when more than one segment built it, and the composition reset, otherwise null.
     * Outside it the engine is re-fed with the combination and null is returned.
     */
    @Override
    public String getPhrase(int index) {
            String text = null;
            if ((this.keystokeInput == null)
                    || (index >= combinationCount)
                    || (index < 0))
            {
                return text;
            }
            selectedIndex = index;
            candidateCount = 0;
            candidates.clear();

            if (settings != null && settings.isSpecialMethod()) {
                if (commitCombination(index)) {

                    text = getInputText();
                    if (composingStack.size() > 1) {
                        addUserWord(text,2);
                    }
                    reset();
                } else {
                    text = null;
                }
            } else {
                selectingCandidate = true;
                recomposeCombination(index);
            }
            return text;
    }
}
