package com.lorrotro.share.example;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lorrotro.share.HostApps;
import com.lorrotro.share.R;
import com.lorrotro.share.tools.model.SHARE_PLATFORM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host of the example under Robolectric: installs the WeChat, QQ and QQ Browser
 * stand-ins, starts ExampleActivity with the content given as system properties, taps its button
 * and the dialog entry named by "platform", and prints what the stand-in received.
 * Run: mvn test -Dtest=ExampleHost -Dtitle=... -Dtext=... -DimageUrl=... -DtargetUrl=... -Dplatform=WECHAT
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost
{
    @Test
    public void run() throws Exception
    {
        Application application = RuntimeEnvironment.getApplication();
        HostApps.installWeChat(application);
        HostApps.install(application, HostApps.QQ);
        HostApps.install(application, HostApps.QQ_BROWSER);

        Intent intent = new Intent(application, ExampleActivity.class)
                .putExtra("title", System.getProperty("title", "示例文章"))
                .putExtra("text", System.getProperty("text", "一篇示例文章的摘要"))
                .putExtra("imageUrl", System.getProperty("imageUrl", "src/main/res/mipmap/share_sdk_ic_pop_wechat.png"))
                .putExtra("targetUrl", System.getProperty("targetUrl", "https://example.com/article"));
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        activity.getShareButton().performClick();
        SHARE_PLATFORM platform = SHARE_PLATFORM.valueOf(System.getProperty("platform", "WECHAT"));
        ViewGroup entries = ShadowDialog.getLatestDialog().findViewById(R.id.share_platforms);
        entries.getChildAt(platform.ordinal()).performClick();

        Intent received = HostApps.nextStartedActivity(application);
        if (received == null)
        {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("received: " + received.getComponent() + " " + received.getAction());
        Bundle extras = received.getExtras();
        for (String key : extras.keySet())
        {
            Object value = extras.get(key);
            System.out.println("  " + key + " = " + (value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
        }
    }
}
