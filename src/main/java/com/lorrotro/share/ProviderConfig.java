/*
 * Holds the WeChat registration string "package,appid" in one static field; onResume rebuilds it,
 * so ("wx1", "com.a") gives "com.a,wx1".
 */
package com.lorrotro.share;

/**
 * 微信注册信息，格式为 "包名,appid"
 */
public class ProviderConfig
{
    private static String mInitShareAppid = "YOUR_PACKAGE_NAME,YOUR_WX_APP_ID";

    public static String getInitShareAppid()
    {
        return mInitShareAppid;
    }

    public static void onResume(String wxAppid, String registerPackageName)
    {
        mInitShareAppid = registerPackageName + "," + wxAppid;
    }
}
