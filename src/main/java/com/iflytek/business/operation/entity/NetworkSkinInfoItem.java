/*
 * One skin entry from the server: a numeric id, file name, display name, author, description,
 * preview image URL, skin download URL and version string. Unlike the result classes it does not
 * extend BasicInfo, so it has no success flag. The author can be set but has no getter here.
 */
package com.iflytek.business.operation.entity;

/**
 * 服务器端的皮肤条目
 */
public class NetworkSkinInfoItem
{
    /**
     * Stays 0 until setId is called.
     */
    private int id;

    private String fileName;

    private String name;

    private String author;

    private String desc;

    private String imageUrl;

    private String skinUrl;

    /**
     * Held as the string it was given; nothing in this class compares versions.
     */
    private String version;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getSkinUrl()
    {
        return skinUrl;
    }

    public void setSkinUrl(String skinUrl)
    {
        this.skinUrl = skinUrl;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
