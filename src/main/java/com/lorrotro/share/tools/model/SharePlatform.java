/*
 * Pairs a share target with the icon resource id and label of its dialog row; there are no
 * setters, and ShareDialog hands the whole object to its click listener.
 */
package com.lorrotro.share.tools.model;

/**
 * 分享dialog 中的一个平台：平台、图标和名称
 */
public class SharePlatform
{
    private SHARE_PLATFORM mPlatform;
    private int mIcon;
    private String mName;

    public SharePlatform(SHARE_PLATFORM platform, int icon, String name)
    {
        this.mPlatform = platform;
        this.mIcon = icon;
        this.mName = name;
    }

    public SHARE_PLATFORM getPlatform()
    {
        return mPlatform;
    }

    public int getIcon()
    {
        return mIcon;
    }

    public String getName()
    {
        return mName;
    }
}
