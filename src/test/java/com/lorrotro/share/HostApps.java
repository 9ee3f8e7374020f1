package com.lorrotro.share;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: stand-ins for the WeChat, QQ and QQ Browser apps, installed
 * into Robolectric's package manager. Used by the tests and the example.
 */
public class HostApps
{
    public static final String WECHAT = "com.tencent.mm";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String QQ_BROWSER = "com.tencent.mtt";

    /**
     * WeChat, signed with the certificate that the WeChat SDK checks, and its "发送给朋友" screen
     */
    public static void installWeChat(Context context) throws Exception
    {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = WECHAT;
        packageInfo.signatures = new Signature[]{new Signature((String) field.get(null))};
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.installPackage(packageInfo);

        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = "发送给朋友";
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = WECHAT;
        info.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = WECHAT;
        info.activityInfo.applicationInfo.nonLocalizedLabel = "微信";
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
    }

    /**
     * QQ or QQ Browser
     */
    public static void install(Context context, String packageName)
    {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
    }

    /**
     * The next Activity started, waiting (bounded) for Glide's background load to answer
     */
    public static Intent nextStartedActivity(Application application) throws InterruptedException
    {
        Intent intent = shadowOf(application).getNextStartedActivity();
        for (int i = 0; intent == null && i < 100; i++)
        {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(application).getNextStartedActivity();
        }
        return intent;
    }
}
