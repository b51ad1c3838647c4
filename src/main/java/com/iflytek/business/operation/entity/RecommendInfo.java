/*
 * Recommended-apps result: a time and the RecommendItem entries in the order they were added, plus
 * BasicInfo's flag and description.
 */
package com.iflytek.business.operation.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用信息
 */
public class RecommendInfo extends BasicInfo
{
    private String time;

    /**
     * Created on the first add; null until then.
     */
    private List recommendItems;

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    /**
     * The list is created on the first add, so getRecommendItems returns null, not an empty list,
     * when no item was added.
     */
    public void addRecommendItem(RecommendItem item)
    {
        if (recommendItems == null)
        {
            recommendItems = new ArrayList();
        }
        recommendItems.add(item);
    }

    public List getRecommendItems()
    {
        return recommendItems;
    }
}
