/*
 * Keeps one shared instance listing the QQ and QQ Browser packages, and reports whether at least
 * one is installed by asking ShareUtils.isInstalled about each in list order, stopping at the
 * first hit.
 */
package com.lorrotro.share;

import android.content.Context;

import com.lorrotro.share.tools.ShareUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 分享所基于的应用：QQ 和 QQ浏览器
 */
public class ShareSourceManager
{
    private static final ShareSourceManager mInstance = new ShareSourceManager();

    /**
     * Arrays.asList gives a fixed-size list, so adding or removing through the getter throws.
     */
    private List<String> mShareableList = Arrays.asList("com.tencent.mobileqq", "com.tencent.mtt");

    public static ShareSourceManager getInstance()
    {
        return mInstance;
    }

    public List<String> getShareableList()
    {
        return mShareableList;
    }

    /**
     * 是否至少安装了其中一个应用
     */
    public boolean hasInstalled(Context context)
    {
        for (String pkg : mShareableList)
        {
            if (ShareUtils.isInstalled(context, pkg))
            {
                return true;
            }
        }
        return false;
    }
}
