/*
 * Mutable holder for a candidate word and its integer info value, filled through the setters and
 * read back through the interface getters, with null and 0 until set.
 */
package unnamed;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.ICandidateWord;

/**
 * 候选词数据接口的实现类
 */
public class CandidateWord implements ICandidateWord
{
    protected String word;
    protected int   info;

    public void setInfo(int i)
    {
        info = i;
    }

    public void setWord(String s)
    {
        word = s;
    }

    @Override
    public int getInfo()
    {
        return info;
    }

    @Override
    public String getWord()
    {
        return word;
    }
}
