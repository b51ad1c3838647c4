/*
 * A notification that holds a list of NotifyItem sub-entries, plus integer codes for notification
 * types (1001 to 1008) and actions (3001 to 3004); nothing in this class reads those codes.
 */
package com.iflytek.business.operation.entity;

import java.util.ArrayList;

/**
 * 通知信息
 * 
 */
public class NotifyInfo extends BasicInfo
{
    /**
     * 新产品
     */
    public static final int TYPE_NEW_PRODUCT = 1001;

    /**
     * 新皮肤
     */
    public static final int TYPE_NEW_SKIN = 1002;

    /**
     * 新词典
     */
    public static final int TYPE_NEW_PASS = 1003;

    /**
     * 新插件
     */
    public static final int TYPE_NEW_PLUGIN = 1004;

    /**
     * 反馈
     */
    public static final int TYPE_FEEDBACK = 1005;

    /**
     * 新版本
     */
    public static final int TYPE_NEW_VERSION = 1006;

    /**
     * 新版本升级
     */
    public static final int TYPE_NEW_VERSION_UP = 1007;

    /**
     * 内部测试
     */
    public static final int TYPE_INNER_TEST = 1008;

    /**
     * 打开浏览器
     */
    public static final int ACTION_OPEN_BROWSER = 3001;

    /**
     * 打开皮肤
     */
    public static final int ACTION_OPEN_SKIN = 3002;

    /**
     * 打开词典
     */
    public static final int ACTION_OPEN_PASS = 3003;

    /**
     * 打开MMP
     */
    public static final int ACTION_OPEN_MMP = 3004;

    /**
     * 子条目
     */
    protected ArrayList mSubItemList;

    /**
     * 添加子条目
     * 
     * @param pItem
     *            子条目
     */
    public void addSubItem(NotifyItem pItem)
    {
        // The list is created on the first add, so getSubItemList returns null until something is
        // added or a list is set; null items are added like any other.
        if (null == mSubItemList)
        {
            mSubItemList = new ArrayList();
        }

        mSubItemList.add(pItem);
    }

    /**
     * 获取子条目
     * 
     * @return 子条目
     */
    public ArrayList getSubItemList()
    {
        return mSubItemList;
    }

    /**
     * 设置子条目
     * 
     * @param pList
     *            子条目列表
     */
    public void setSubItemList(ArrayList pList)
    {
        // Stores the given list itself, so later addSubItem calls append to the caller's list, and
        // a null argument brings back lazy creation on the next add.
        this.mSubItemList = pList;
    }
}
