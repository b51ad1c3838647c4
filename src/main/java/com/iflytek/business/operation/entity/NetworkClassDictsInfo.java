/*
 * Collects server dictionary entries together with a total count; the count is set on its own and
 * is never derived from the list size.
 */
package com.iflytek.business.operation.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器端的类别词库信息
 * 
 * 
 */

public class NetworkClassDictsInfo extends BasicInfo
{

    private List dictInfoList;
    private int total;

    /**
     * 添加词库项，忽略null
     * 
     * @param dictInfo
     *            词库项
     */
    public void addDictInfo(NetworkClassDictInfoItem dictInfo)
    {

        // Null items are skipped, and the list is created only on the first real add, so
        // getDictInfoList returns null for an empty result.
        if (null != dictInfo)
        {

            if (null == dictInfoList)
            {
                dictInfoList = new ArrayList();
            }

            dictInfoList.add(dictInfo);
        }
    }

    /**
     * 获取词库列表
     * 
     * @return 词库列表
     */

    public List getDictInfoList()
    {
        return dictInfoList;
    }

    /**
     * 获取总数
     * 
     * @return 总数
     */
    public int getTotal()
    {
        return total;
    }

    /**
     * 设置总数
     * 
     * @param count
     *            总数
     */
    public void setTotal(int count)
    {
        this.total = count;
    }
}
