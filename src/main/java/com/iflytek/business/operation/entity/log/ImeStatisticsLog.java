/*
 * Accumulates input statistics: speech-recognition uses, time and words, and for each of four
 * keyboard modes a words total plus a count of calls that added a nonzero number of words.
 * Counters grow through the add methods, can be set directly, and return to zero through clear.
 * toString appends the eleven counters after IFlyLog's three fields, and reverseString parses them
 * back from positions 3 to 13 of the split text, so both must keep the same order. All methods are
 * final, so subclasses cannot change this layout.
 */
package com.iflytek.business.operation.entity.log;

/**
 * 输入法应用统计信息
 */
public class ImeStatisticsLog extends IFlyLog {
    /* 同Class名,用于log表示 */
    private static final String className = ImeStatisticsLog.class.getSimpleName();
    /**
     * Speech-recognition counters; the use count changes only through addAsrUseCount or its
     * setter, independent of the time and words totals.
     */
    private int asrUseCount = 0; // 使用人次
    private int asrUseTime = 0; // 使用时长
    private int asrUseWordsCount = 0; // 使用字数

    private int hand9UseCount = 0; // 手写输入法输入人次
    private int hand9UseWordsCount = 0; // 手写输入法输入汉字数

    private int py9UseCount = 0; // 拼音输入法输入人次
    private int py9UseWordsCount = 0; // 拼音输入法输入汉字数

    private int hand26UseCount = 0; // 26键输入人次
    private int hand26UseWordsCount = 0; // 26键输入汉字

    private int py26UseCount = 0; // 26键拼音输入人次
    private int py26UseWordsCount = 0; // 26键拼音输入汉字数

    public ImeStatisticsLog() {
    }

    public ImeStatisticsLog(ImeStatisticsLog ImeStatisticsLog) {
    }

    public final void addAsrUseCount() {
        this.asrUseCount++;
    }

    public final void addAsrUseTime(int useTime) {
        // No range check, so a negative useTime lowers the total.
        this.asrUseTime += useTime;
    }

    public final void addAsrUseWordsCount(int count) {
        this.asrUseWordsCount += count;
    }

    /**
     * @fun 26键输入汉字计数
     * @para count:汉字个数
     */
    public final void addHand26UseWordsCount(int count) {
        // The words total grows by count, and the use count rises by one for any nonzero count,
        // negatives included; e.g. calls with 5, 0 and 3 leave words 8 and uses 2.
        this.hand26UseWordsCount += count;
        if (count != 0) {
            this.hand26UseCount++;
        }
    }

    public final void addHand9UseWordsCount(int count) {
        // Same rule as the 26-key handwriting counter: a count of 0 adds nothing and is not
        // counted as a use.
        this.hand9UseWordsCount += count;
        if (count != 0) {
            this.hand9UseCount++;
        }
    }

    /**
     * @fun 拼音输入法(26键)汉字计数
     * @para count：汉字个数
     */
    public final void addPy26UseWordsCount(int count) {
        // Same nonzero rule for 26-key pinyin input.
        this.py26UseWordsCount += count;
        if (count != 0) {
            this.py26UseCount++;
        }
    }

    /**
     * @fun 拼音输入法(九宫)汉字计数
     * @para count：汉字个数
     */
    public final void addPy9UseWordsCount(int count) {
        // Same nonzero rule for nine-key pinyin input, e.g. calls with 2 and 0 give words 2 and
        // uses 1.
        this.py9UseWordsCount += count;
        if (count != 0) {
            this.py9UseCount++;
        }
    }

    public final void clear() {
        // Resets only the eleven counters; creation time, top activity and IME version inherited
        // from IFlyLog stay as they were.
        this.asrUseCount = 0;
        this.asrUseTime = 0;
        this.asrUseWordsCount = 0;

        this.hand9UseCount = 0;
        this.hand9UseWordsCount = 0;
        
        this.py9UseCount = 0;
        this.py9UseWordsCount = 0;
        
        this.hand26UseCount = 0;
        this.hand26UseWordsCount = 0;
        
        this.py26UseCount = 0;
        this.py26UseWordsCount = 0;
    }

    /**
     * Getters return the raw totals; no rate or average is derived here.
     */
    public final int getAsrUseCount() {
        return this.asrUseCount;
    }

    public final int getAsrUseTime() {
        return this.asrUseTime;
    }

    public final int getAsrUseWordsCount() {
        return this.asrUseWordsCount;
    }

    public final int getHand26UseCount() {
        return hand26UseCount;
    }

    public final int getHand26UseWordsCount() {
        return hand26UseWordsCount;
    }

    public final int getHand9UseCount() {
        return hand9UseCount;
    }

    public final int getHand9UseWordsCount() {
        return hand9UseWordsCount;
    }

    /**
     * @fun 返回26键输入人次
     * @return py26UseCount
     */
    public final int getPy26UseCount() {
        return py26UseCount;
    }

    /**
     * 返回26键输入汉字个数
     * 
     * @return py26UseWordsCount
     */
    public final int getPy26UseWordsCount() {
        return py26UseWordsCount;
    }

    /**
     * @fun 返回九宫输入人次
     * @return py9UseCount
     */
    public final int getPy9UseCount() {
        return py9UseCount;
    }

    /**
     * 返回九宫输入汉字个数
     * 
     * @return py9UseWordsCount
     */
    public final int getPy9UseWordsCount() {
        return py9UseWordsCount;
    }

    public final void reverseString(String field) {
        // Must run first: it splits the text and leaves the index at 2, so the reads below take
        // positions 3 to 13.
        super.reverseString(field);
        // Integer.valueOf throws NumberFormatException on a non-numeric field, and reading past
        // the end of the split array throws ArrayIndexOutOfBoundsException.
        this.asrUseCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);
        this.asrUseTime = Integer.valueOf(mSplitStringPool[++mSplitIndex]);
        this.asrUseWordsCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);

        // Positions 6 and 7: nine-key handwriting uses, then words.
        this.hand9UseCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);
        this.hand9UseWordsCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);

        this.py9UseCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);
        this.py9UseWordsCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);

        // toString writes the 26-key words count before the use count
        this.hand26UseWordsCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);
        this.hand26UseCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);

        // Positions 12 and 13, the last in the record.
        this.py26UseCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);
        this.py26UseWordsCount = Integer.valueOf(mSplitStringPool[++mSplitIndex]);
    }

    public final void setAsrUseCount(int asrUseCount) {
        this.asrUseCount = asrUseCount;
    }

    public final void setAsrUseTime(int asrUseTime) {
        this.asrUseTime = asrUseTime;
    }

    public final void setAsrUseWordsCount(int asrUseWordsCount) {
        this.asrUseWordsCount = asrUseWordsCount;
    }

    public final void setHand26UseCount(int hand26UseCount) {
        this.hand26UseCount = hand26UseCount;
    }

    public final void setHand26UseWordsCount(int hand26UseWordsCount) {
        this.hand26UseWordsCount = hand26UseWordsCount;
    }

    public final void setHand9UseCount(int hand9UseCount) {
        this.hand9UseCount = hand9UseCount;
    }

    public final void setHand9UseWordsCount(int hand9UseWordsCount) {
        this.hand9UseWordsCount = hand9UseWordsCount;
    }

    /**
     * @fun 设置26键输入人次
     * @param 输入人次
     */
    public final void setPy26UseCount(int py26UseCount) {
        this.py26UseCount = py26UseCount;
    }

    /**
     * @fun 设置26键输入汉字个数
     * @param 汉字个数
     */
    public final void setPy26UseWordsCount(int py26UseWordsCount) {
        this.py26UseWordsCount = py26UseWordsCount;
    }

    /**
     * @fun 设置九宫输入人次
     * @param 输入人次
     */
    public final void setPy9UseCount(int py9UseCount) {
        this.py9UseCount = py9UseCount;
    }

    /**
     * @fun 设置九宫输入汉字个数
     * @param 汉字个数
     */
    public final void setPy9UseWordsCount(int py9UseWordsCount) {
        this.py9UseWordsCount = py9UseWordsCount;
    }

    public final String toString() {
        // Eleven counters follow the three IFlyLog fields, each ending in a pipe; e.g. after clear
        // this part is 0| repeated eleven times.
        return super.toString() + String.valueOf(this.asrUseCount) + "|" + String.valueOf(this.asrUseTime)
                + "|" + String.valueOf(this.asrUseWordsCount) + "|"
                + String.valueOf(this.hand9UseCount) + "|" + String.valueOf(this.hand9UseWordsCount) + "|"
                + String.valueOf(this.py9UseCount) + "|" + String.valueOf(this.py9UseWordsCount) + "|"
                + String.valueOf(this.hand26UseWordsCount) + "|" + String.valueOf(this.hand26UseCount) + "|"
                + String.valueOf(this.py26UseCount) + "|" + String.valueOf(this.py26UseWordsCount) + "|";
    }

}
