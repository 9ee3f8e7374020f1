/*
 * Writes bitmaps as JPEG files into a folder inside the app's external cache directory and returns
 * their absolute paths. saveImageToLocal gets that folder's path from getSuffixPath and creates
 * the folder first if it is absent.
 */
package com.lorrotro.share.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils
{
    /**
     * 获取应用外部缓存目录下名为suffix 的目录
     *
     * @param suffix 目录名
     * @return 绝对路径
     */
    public static String getSuffixPath(Context context, String suffix)
    {
        return context.getExternalCacheDir().getAbsolutePath() + File.separator + suffix;
    }

    /**
     * 保存bitmap
     *
     * @param bitmap
     * @param picName 需要带上后缀
     * @return 返回绝对路径
     */
    public static String saveImageToLocal(Context context, Bitmap bitmap, String picName)
    {
        String mPicLocalDir = Utils.getSuffixPath(context, "share_pic");
        File mPicLocalDirFile = new File(mPicLocalDir);
        // A plain file with the folder's name also leads to mkdirs.
        if (!mPicLocalDirFile.exists() || !mPicLocalDirFile.isDirectory())
        {
            mPicLocalDirFile.mkdirs();
        }
        File mImageFile = new File(mPicLocalDirFile, picName);
        // An older file with the same name is removed, so each call replaces it.
        if (mImageFile.exists())
        {
            mImageFile.delete();
        }
        try
        {
            FileOutputStream fos = new FileOutputStream(mImageFile);
            // The format is always JPEG at quality 100, whatever suffix picName carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // The path is returned even when writing threw, since the exceptions are only printed.
        return mImageFile.getAbsolutePath();
    }
}
