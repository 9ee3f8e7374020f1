// Stands in for the QQ SDK (com.tencent.tauth), which no registry serves: only what ShareUtils
// calls. Each share is handed on to the QQ app as an Intent carrying the given Bundle.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent
{
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";

    public static Tencent createInstance(String appId, Context context)
    {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
    {
        share(activity, params, ACTION_SHARE_TO_QQ);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
    {
        share(activity, params, ACTION_SHARE_TO_QZONE);
    }

    private void share(Activity activity, Bundle params, String action)
    {
        activity.startActivity(new Intent(action).setPackage(QQ_PACKAGE).putExtras(params));
    }
}
