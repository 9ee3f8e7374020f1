/*
 * Builds content URIs through FileProvider under the authority package name plus ".fileprovider",
 * e.g. com.lorrotro.share.fileprovider; that authority must match a provider declared in the
 * manifest.
 */
package com.lorrotro.share.tools.utils.android7;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 分享图片用的FileProvider，authority 为 包名 + ".fileprovider"（见 AndroidManifest.xml）
 */
public class ShareFileProvider7 extends FileProvider
{
    public static Uri getUriForFile(Context context, File file)
    {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
