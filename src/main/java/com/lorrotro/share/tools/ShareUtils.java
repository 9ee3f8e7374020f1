/*
 * Lets an activity share either an article (title, text, image URL, target link) or a single
 * bitmap to WeChat chat, WeChat moments, QQ or Qzone. The caller first sets content with
 * setShareContent or setShareBitmap, which sets canShare. showShare then opens the dialog, whose
 * click handler calls toShare; toShare checks that sharing is possible and routes either through
 * the bitmap branch or through dispatchPlatform. WeChat requests go through the IWXAPI registered
 * in the constructor and again in onResume, and some WeChat image shares start the WeChat app
 * directly with a FileProvider URI. QQ and Qzone requests go through the Tencent instance with one
 * shared listener, and paths that first load a remote image with Glide send only from its
 * callback, so they finish later. onDestroy dismisses the dialog and drops the click callback.
 */
package com.lorrotro.share.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorrotro.share.ProviderConfig;
import com.lorrotro.share.R;
import com.lorrotro.share.ShareSourceManager;
import com.lorrotro.share.tools.callback.ShareClickCallback;
import com.lorrotro.share.tools.dialog.ShareDialog;
import com.lorrotro.share.tools.model.SHARE_PLATFORM;
import com.lorrotro.share.tools.model.SharePlatform;
import com.lorrotro.share.tools.utils.Utils;
import com.lorrotro.share.tools.utils.android7.ShareFileProvider7;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils
{
    /**
     * Values for shareType. toShare only compares shareType with SHARE_TYPE_BITMAP, so
     * SHARE_TYPE_SHOUTU and any other value take the same route as an article share.
     */
    public static final int SHARE_TYPE_WENZHANG = 0;
    public static final int SHARE_TYPE_SHOUTU = 1;//朋友圈长截图
    public static final int SHARE_TYPE_BITMAP = 2;//纯bitmap

    /**
     * Built in the constructor by initView and set to null by onDestroy; after that the title
     * setters do nothing.
     */
    private ShareDialog mShareDialog;
    private Activity mActivity;
    private String title;
    private String text;
    private String imageUrl;
    private String targetUrl;
    /**
     * Read only by shareImageToWx, which puts it on the WeChat request as userOpenId.
     */
    private String openId;

    private String mWxAppid;
    private String mRegisterPackageName;
    private ShareClickCallback listener;
    /**
     * Set only by setShareBitmap; toShare writes it to a new JPEG file on every bitmap share.
     */
    private Bitmap mBitmap;
    /**
     * Path of the latest temporary JPEG. Both the bitmap branch of toShare and the moments
     * image-URL path write it, and sharePicTextToQQ reads it.
     */
    private String mPicLocalPath;
    private int shareType = SHARE_TYPE_WENZHANG;//分享类型， 默认是文章分享

    public void setOpenId(String openId)
    {
        this.openId = openId;
    }

    /**
     * setShareContent does not reset shareType, so after setShareBitmap later article content is
     * still sent as the bitmap unless the type is set back here.
     */
    public void setShareType(int shareType)
    {
        this.shareType = shareType;
    }

    /**
     * 设置分享dialog 标题颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color)
    {
        // The dialog is null only after onDestroy, so calls made after that are ignored.
        if (mShareDialog != null)
        {
            mShareDialog.setTitleTextColor(color);
        }
    }

    /**
     * 设置dialog 标题文字
     *
     * @param text
     */
    public void setTitleText(String text)
    {
        if (mShareDialog != null)
        {
            mShareDialog.setTitleText(text);
        }
    }

    /**
     * A null list makes initView fall back to the two WeChat entries.
     */
    public ShareUtils(Activity activity)
    {
        this(activity, null);
    }

    public ShareUtils(Activity activity, List<SharePlatform> platformList)
    {
        this.mActivity = activity;

        // The dialog is built before any SDK setup, so it exists even if the setup below fails.
        initView(platformList);

        // Any exception from creating the QQ instance is swallowed, which leaves mTencent null;
        // the WeChat setup below still runs.
        try
        {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    mActivity.getApplicationContext());
        } catch (Exception ignore)
        {
        }

        // The value is expected to be "package,appId" with at least two comma-separated parts, for
        // example "pkg,id" gives mRegisterPackageName "pkg" and mWxAppid "id".
        String appInfo = ProviderConfig.getInitShareAppid();
        mWxAppid = appInfo.split(",")[1];
        mRegisterPackageName = appInfo.split(",")[0];
        mApi = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), mWxAppid);
        // The WeChat app must be registered with the same app id before any sendReq in this class.
        mApi.registerApp(mWxAppid);
    }

    /**
     * Meant to be called from the host activity's onResume; it passes the same package and app id
     * pair to ProviderConfig and registers the WeChat app again.
     */
    public void onResume()
    {
        ProviderConfig.onResume(mWxAppid, mRegisterPackageName);
        mApi.registerApp(mWxAppid);
    }

    /**
     * Clearing the listener means a toShare started later reports to no one.
     */
    public void onDestroy()
    {
        if (mShareDialog != null)
        {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
        listener = null;
    }

    public void setShareClickCallback(ShareClickCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Only the bitmap and type change here; title, text and URLs keep their earlier values, and
     * Qzone still reads them.
     */
    public void setShareBitmap(Bitmap bitmap)
    {
        shareType = SHARE_TYPE_BITMAP;
        this.mBitmap = bitmap;
        canShare = true;
    }

    /**
     * Set to true by either content setter and never set back to false; showShare and toShare
     * throw a RuntimeException while it is false.
     */
    boolean canShare;

    public void setShareContent(String title, String text, String imageUrl, String targetUrl)
    {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        canShare = true;
    }

    /**
     * With a null list the double-brace ArrayList supplies only WeChat chat and WeChat moments, so
     * QQ and Qzone appear only when the caller passes them.
     */
    private void initView(List<SharePlatform> list)
    {
        if (list == null)
        {
            list = new ArrayList<SharePlatform>()
            {
                {
                    add(new SharePlatform(SHARE_PLATFORM.WECHAT, R.mipmap.share_sdk_ic_pop_wechat, "微信"));
                    add(new SharePlatform(SHARE_PLATFORM.WECHAT_CIRCLE, R.mipmap.share_sdk_ic_pop_circleoffriends, "微信朋友圈"));
                }
            };
        }
        // The lambdas read the mShareDialog field when they run, not when they are built, so they
        // see the dialog assigned here.
        mShareDialog =
                new ShareDialog.Builder(mActivity)
                        .setSharePlatform(list)
                        .setCancelListener(view -> mShareDialog.dismiss())
                        .setShareClickListener(platform -> {
                            mShareDialog.dismiss();
                            toShare(platform);
                        })
                        .create();
    }

    /**
     * Throws before showing anything unless content was set first.
     */
    public void showShare()
    {
        if (!canShare) throw new RuntimeException("请先设置要分享的内容，然后在调用分享方法。");
        mShareDialog.show();
    }

    /**
     * Dismisses again if the dialog exists, which also covers the case where the dialog was
     * already dismissed, then passes on the enum value.
     */
    private void toShare(SharePlatform platform)
    {
        if (mShareDialog != null)
        {
            mShareDialog.dismiss();
        }
        toShare(platform.getPlatform());
    }

    /**
     * 去分享
     *
     * @param platform
     */
    public void toShare(SHARE_PLATFORM platform)
    {
        if (!canShare) throw new RuntimeException("请先设置要分享的内容，然后在调用分享方法。");
        // Both a non-null shareable list and a positive install check are required; otherwise the
        // user gets a toast and nothing is sent.
        if (ShareSourceManager.getInstance().getShareableList() == null || !ShareSourceManager.getInstance().hasInstalled(mActivity))
        {
            Toast.makeText(mActivity, "分享是基于QQ进行的，请先安装QQ或者QQ浏览器，再进行分享操作。", Toast.LENGTH_SHORT).show();
            return;
        }

        if (SHARE_TYPE_BITMAP == shareType)
        {
            // Deletes the file from the previous bitmap share before writing a new one, so
            // repeated shares do not pile up files from this branch.
            if (!TextUtils.isEmpty(mPicLocalPath))
            {
                FileUtils.delete(new File(mPicLocalPath));
            }
            // The name has the form temp_pic_<current millis>.jpg, so each share writes a new file
            // name.
            String picName = "temp_pic_" + System.currentTimeMillis() + ".jpg";
            mPicLocalPath = Utils.saveImageToLocal(mActivity, mBitmap, picName);
            switch (platform)
            {
                case WECHAT:
                    // A FileProvider content URI is used instead of a plain file path, and
                    // shareImage narrows the chooser to WeChat's send-to-friend target.
                    Uri uri = ShareFileProvider7.getUriForFile(mActivity, new File(mPicLocalPath));
                    shareImage(mActivity, uri, "微信", "发送给朋友");
                    break;
                case WECHAT_CIRCLE:
                    // Uses an empty caption and the explicit moments intent with the file just
                    // written.
                    sharePicTextToWechatCircle("", mPicLocalPath);
                    break;
                case QQ:
                    sharePicTextToQQ();
                    break;
                // Qzone has no bitmap path here; it shares the article fields title, text,
                // targetUrl and imageUrl even in bitmap mode.
                case QZONE:
                    shareToQzone();
                    break;
            }
        } else
        {
            dispatchPlatform(platform);
        }
        // Runs right after the send starts, not after it finishes, because the Glide paths
        // complete asynchronously; it also runs for a platform that no case handled.
        if (listener != null)
        {
            listener.onClickShare(platform);
        }
    }

    /**
     * 发送
     *
     * @param platform
     */
    private void dispatchPlatform(SHARE_PLATFORM platform)
    {
        // A platform that matches none of the cases sends nothing, but toShare still reports it to
        // the callback.
        switch (platform)
        {
            case WECHAT:
                shareToWechat();
                break;
            case WECHAT_CIRCLE:
                shareToWechatCircle();
                break;
            case QQ:
                shareLinkToQQ();
                break;
            case QZONE:
                shareToQzone();
                break;
        }
    }

    Tencent mTencent;

    /**
     * QQ  发送图片
     */
    private void sharePicTextToQQ()
    {
        // Reads mPicLocalPath, so it only has a file to send once the bitmap branch of toShare has
        // written one.
        Bundle b = new Bundle();
        // 本地图片路径
        b.putString("imageLocalUrl", mPicLocalPath);
        // 分享的类型, 纯图片分享
        b.putInt("req_type", 5);
        b.putInt("cflag", 6);
        //手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
        b.putString("appName", "QQ浏览器");
        mTencent.shareToQQ(mActivity, b, mQQShareListener);
    }

    /**
     * QQ 分享链接
     */
    private void shareLinkToQQ()
    {
        // Sends the article as a link card; the click-through goes to targetUrl and the image
        // comes from imageUrl.
        Bundle params = new Bundle();
        params.putInt("req_type", 1); //分享的类型。图文分享(普通分享)
        params.putString("title", title);//分享的标题
        params.putString("summary", text); //分享的摘要
        params.putString("targetUrl", targetUrl);//这条分享消息被好友点击后的跳转URL。
        params.putString("imageUrl", imageUrl);//分享图片的URL或者本地路径
        params.putString("appName", "QQ浏览器");//手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
        // 分享回调使用全局的 mQQShareListener
        mTencent.shareToQQ(mActivity, params, mQQShareListener);
    }

    /**
     * Qzone takes its images as a string list, so the single imageUrl is wrapped in a one-element
     * list.
     */
    private void shareToQzone()
    {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        //这条分享消息被好友点击后的跳转URL。
        params.putString("targetUrl", targetUrl);
        // 分享的图片, 以ArrayList<String>的类型传入
        params.putStringArrayList("imageUrl", new ArrayList<String>()
        {
            {
                add(imageUrl);
            }
        });
        mTencent.shareToQzone(mActivity, params, mQQShareListener);
    }

    /**
     * Choice order: a non-empty targetUrl sends a web page; otherwise a non-empty imageUrl sends
     * an image with title as its description; otherwise plain text. For example, a null targetUrl
     * with imageUrl "a.jpg" takes the image path.
     */
    private void shareToWechat()
    {
        if (TextUtils.isEmpty(targetUrl))
        {
            if (TextUtils.isEmpty(imageUrl))
            {
                shareTextToWx(SHARE_PLATFORM.WECHAT);
            } else
            {
                sharePicTextToWx(title, imageUrl);
            }
        } else
        {
            shareWebToWx(SHARE_PLATFORM.WECHAT);
        }
    }

    /**
     * Same choice order as shareToWechat, but the image path uses text as the caption and goes
     * through a saved local file and an explicit intent instead of the SDK.
     */
    private void shareToWechatCircle()
    {
        if (TextUtils.isEmpty(targetUrl))
        {
            if (TextUtils.isEmpty(imageUrl))
            {
                shareTextToWx(SHARE_PLATFORM.WECHAT_CIRCLE);
            } else
            {
                sharePicTextToFriendCircle(text, imageUrl);
            }
        } else
        {
            shareWebToWx(SHARE_PLATFORM.WECHAT_CIRCLE);
        }
    }

    /**
     * 微信 发送图文 到 朋友圈
     *
     * @param picUrl 图片url
     * @param text
     */
    private void sharePicTextToFriendCircle(final String text, String picUrl)
    {
        // Glide decodes the image at a 720x720 target and caches the source data on disk; the
        // share starts only in the callback.
        Glide.with(mActivity.getApplicationContext()).load(picUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>(720, 720)
        {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation)
            {
                String picName = "temp_pic_" + System.currentTimeMillis() + ".jpg";
                mPicLocalPath = Utils.saveImageToLocal(mActivity, bitmap, picName);
                // saveImageToLocal returns a path even when writing failed, so this check only
                // catches an empty path.
                if (TextUtils.isEmpty(mPicLocalPath))
                {
                    Toast.makeText(mActivity, "图片地址失效", Toast.LENGTH_LONG).show();
                } else
                {
                    // Goes through the explicit moments intent, which needs a local file rather
                    // than the URL.
                    sharePicTextToWechatCircle(text, mPicLocalPath);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable)
            {
                super.onLoadFailed(e, errorDrawable);
                // On load failure the user sees a toast and nothing is sent.
                Toast.makeText(mActivity, "分享失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 微信，发送图文
     *
     * @param picUrl 图片url
     * @param text
     */
    public void sharePicTextToWx(final String text, String picUrl)
    {
        // Always sends to the chat scene, whatever platform led here; the full bitmap goes in the
        // image object and an 80x80 scaled copy becomes the thumbnail.
        Glide.with(mActivity.getApplicationContext()).load(picUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>(720, 720)
        {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation)
            {
                WXImageObject mWXImageObject = new WXImageObject(bitmap);
                final WXMediaMessage mWXMediaMessage = new WXMediaMessage();
                mWXMediaMessage.mediaObject = mWXImageObject;
                mWXMediaMessage.description = text;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
                mWXMediaMessage.setThumbImage(thumbBmp);
                // The thumbnail is recycled right after setThumbImage and is not read again in
                // this method.
                thumbBmp.recycle();
                SendMessageToWX.Req mReq = new SendMessageToWX.Req();
                mReq.transaction = buildTransaction("img");
                mReq.message = mWXMediaMessage;
                mReq.scene = SendMessageToWX.Req.WXSceneSession;
                mApi.sendReq(mReq);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable)
            {
                super.onLoadFailed(e, errorDrawable);
                Toast.makeText(mActivity, "分享失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 微信发送图文 到朋友圈
     */
    public void sharePicTextToWechatCircle(String description, Bitmap bitmap)
    {
        // Always writes the same fixed file name, so each call replaces the previous file. The
        // caller's bitmap is recycled afterwards, so the caller must not draw it again.
        String bitmapPath = Utils.saveImageToLocal(mActivity, bitmap, "晒收入.jpg");
        if (!bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        sharePicTextToWechatCircle(description, bitmapPath);
    }

    /**
     * 分享图文到微信
     *
     * @param description
     * @param imagePath
     */
    public void sharePicTextToWechat(String description, String imagePath)
    {
        // Targets WeChat's share-image activity by explicit component, so no chooser appears; if
        // that activity is missing, the ActivityNotFoundException below turns into a toast.
        Intent it = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        it.setComponent(comp);
        it.setAction(Intent.ACTION_SEND);
        it.setType("image/*");

        //7.0以上需要在 setFlags添加 FLAG_GRANT_READ_URI_PERMISSION权限
        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The caption travels in the "Kdescription" extra next to the image stream.
        it.putExtra("Kdescription", description);
        // Wraps the file as a content URI, which the read-permission flag lets the receiving app
        // open.
        Uri imageFileUrl = ShareFileProvider7.getUriForFile(mActivity, new File(imagePath));
        it.putExtra(Intent.EXTRA_STREAM, imageFileUrl);
        try
        {
            mActivity.startActivity(it);
        } catch (ActivityNotFoundException ex)
        {
            Toast.makeText(mActivity, "您似乎没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request shape as the chat image in sharePicTextToWx, but it runs synchronously with a
     * bitmap already in hand, has no description and addresses the request to openId.
     */
    private void shareImageToWx(Bitmap bitmap, String topic)
    {
        WXImageObject mWXImageObject = new WXImageObject(bitmap);
        final WXMediaMessage mWXMediaMessage = new WXMediaMessage();
        mWXMediaMessage.mediaObject = mWXImageObject;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
        mWXMediaMessage.setThumbImage(thumbBmp);
        thumbBmp.recycle();
        SendMessageToWX.Req mReq = new SendMessageToWX.Req();
        mReq.transaction = buildTransaction("img");
        mReq.message = mWXMediaMessage;
        mReq.scene = SendMessageToWX.Req.WXSceneSession;
        mReq.userOpenId = openId;
        mApi.sendReq(mReq);
    }

    /**
     * 分享图文到微信朋友圈
     *
     * @param description
     * @param imagePath
     */
    public void sharePicTextToWechatCircle(String description, String imagePath)
    {
        // Same intent as sharePicTextToWechat but aimed at the moments (timeline) activity;
        // description becomes the post caption.
        Intent it = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        it.setComponent(comp);
        it.setAction(Intent.ACTION_SEND);
        it.setType("image/*");
        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("Kdescription", description);

        Uri imageFileUrl = ShareFileProvider7.getUriForFile(mActivity, new File(imagePath));
        it.putExtra(Intent.EXTRA_STREAM, imageFileUrl);

        try
        {
            mActivity.startActivity(it);
        } catch (ActivityNotFoundException ex)
        {
            Toast.makeText(mActivity, "您似乎没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信官方的分享
     */
    IWXAPI mApi;

    /**
     * WECHAT maps to the chat scene and every other platform maps to moments; text is used as both
     * the message text and its description.
     */
    private void shareTextToWx(SHARE_PLATFORM targetPlatform)
    {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = targetPlatform == SHARE_PLATFORM.WECHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // 调用api接口发送数据到微信
        mApi.sendReq(req);
    }

    /**
     * Builds the web-page message first, then loads imageUrl at 80x80 for its thumbnail. Both
     * callbacks send the same request, so a failed image load still shares the link, only without
     * a thumbnail.
     */
    private void shareWebToWx(SHARE_PLATFORM targetPlatform)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;

        Glide.with(mActivity.getApplicationContext()).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>(80, 80)
        {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation)
            {
                msg.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = targetPlatform == SHARE_PLATFORM.WECHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                mApi.sendReq(req);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable)
            {
                super.onLoadFailed(e, errorDrawable);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = targetPlatform == SHARE_PLATFORM.WECHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                mApi.sendReq(req);
            }
        });

    }

    /**
     * Appends the current millis to the type; for example "webpage" at 1234 gives "webpage1234",
     * and a null type gives just "1234". Two calls with the same type in the same millisecond get
     * the same id.
     */
    private String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Every QQ and Qzone share reports here, and all three callbacks are empty, so results are
     * neither shown nor passed to ShareClickCallback.
     */
    private IUiListener mQQShareListener = new IUiListener()
    {
        @Override
        public void onCancel()
        {

        }

        @Override
        public void onComplete(Object response)
        {

        }

        @Override
        public void onError(UiError e)
        {
        }
    };

    /**
     * 检查是否安装了PKG包名的app
     *
     * @param context
     * @param pkg     目标APP包名
     * @return 是否安装了此应用
     */
    public static boolean isInstalled(Context context, String pkg)
    {

        // Null or empty names return false without querying the package manager; otherwise
        // NameNotFoundException means the app is not installed.
        if (pkg == null || "".equals(pkg))
        {
            return false;
        }

        try
        {
            context.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Passes WeChat's app label and its send-to-friend activity label, so the chooser shows only
     * that target.
     */
    public static void shareImageToWechat(Context context, Uri uri)
    {
        shareImage(context, uri, "微信", "发送给朋友");
    }

    /**
     * 分享图片
     *
     * @param title       标题
     * @param subTitle    子标题
     * @param uri
     */
    public static void shareImage(Context context, Uri uri, String title, String subTitle)
    {

        // Finds every activity that accepts ACTION_SEND for image/jpeg and keeps the first whose
        // app label equals title and whose activity label contains subTitle. These are display
        // labels, so matching depends on the device language.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no activity that can take an image, the method returns silently, without the toast
        // below.
        if (resInfos.size() > 0)
        {
            ArrayList<Intent> chosenIntents = new ArrayList<Intent>();

            for (ResolveInfo info : resInfos)
            {
                Intent mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.setType("image/jpeg");
                ActivityInfo ai = info.activityInfo;

                mIntent.putExtra(Intent.EXTRA_STREAM, uri);

                mIntent.setPackage(ai.packageName);
                mIntent.setClassName(ai.packageName, info.activityInfo.name);

                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                String appName = info.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                String name = info.loadLabel(packageManager).toString();
                if (appName.equals(title) && name.contains(subTitle))
                {
                    chosenIntents.add(mIntent);
                    // Stops at the first match, so the list holds at most one intent.
                    break;
                }
            }

            if (chosenIntents.size() <= 0)
            {
                Toast.makeText(context, "找不到可分享的应用组件", Toast.LENGTH_SHORT).show();
                return;
            }

            // The first intent becomes the chooser target and the rest, which is empty after the
            // break above, become extra initial intents, so the chooser offers a single option.
            Intent mIntent = Intent.createChooser(chosenIntents.remove(0), "选择分享");
            if (mIntent != null)
            {
                mIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, chosenIntents.toArray(new Parcelable[]{}));
                try
                {
                    context.startActivity(mIntent);
                } catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(context, "您似乎没有安装" + title, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
