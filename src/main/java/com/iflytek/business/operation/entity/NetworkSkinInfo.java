/*
 * Collects one reply of server skins: items are appended one at a time, and total holds the count
 * set separately through setTotal.
 */
package com.iflytek.business.operation.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器端的皮肤信息：总数及本次返回的皮肤条目
 */
public class NetworkSkinInfo extends BasicInfo
{
    /**
     * Created on the first add; null until then.
     */
    private List skinInfoList;

    private int total;

    /**
     * Keeps insertion order and keeps duplicates. getSkinInfoList returns this same list, or null
     * when nothing was added.
     */
    public void addSkinInfoList(NetworkSkinInfoItem item)
    {
        if (skinInfoList == null)
        {
            skinInfoList = new ArrayList();
        }
        skinInfoList.add(item);
    }

    public List getSkinInfoList()
    {
        return skinInfoList;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }
}
