/*
 * Drives ShareUtils under Robolectric, with WeChat and QQ registered in the shadow package
 * manager, and checks the Intent each share starts, the toast shown when none can start, and the
 * platforms the click callback reports. setUp builds a started Activity and a ShareUtils wired to
 * mClicked. Started Intents queue up, so each share is followed by one read and no assertion sees
 * an earlier Intent.
 */
package com.lorrotro.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrotro.share.tools.ShareUtils;
import com.lorrotro.share.tools.model.SHARE_PLATFORM;
import com.lorrotro.share.tools.model.SharePlatform;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest
{
    /**
     * A PNG from the module's resources, found by a path relative to the working directory; it
     * serves both as imageUrl and as a local picture path, while "missing.png" is the unreadable
     * case.
     */
    private static final String IMAGE = "src/main/res/mipmap/share_sdk_ic_pop_wechat.png";
    /**
     * Carries the WeChat target: chat shares expect 0, Moments shares 1; the -1 default appears
     * only if the extra is absent.
     */
    private static final String SCENE = "_wxapi_sendmessagetowx_req_scene";
    private static final String REQUEST_TO_WECHAT = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    private Application mApplication;
    private Activity mActivity;
    private ShareUtils mShareUtils;
    private List<SHARE_PLATFORM> mClicked = new ArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        mApplication = RuntimeEnvironment.getApplication();
        HostApps.installWeChat(mApplication);
        // QQ Browser is left out, so removing QQ later leaves none of the apps ShareSourceManager
        // checks.
        HostApps.install(mApplication, HostApps.QQ);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mShareUtils = new ShareUtils(mActivity);
        mShareUtils.setShareClickCallback(mClicked::add);
        // FileProvider caches its roots for the process; each test has a cache dir of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Sets a title and body with the given image and link, shares to one platform, and returns the
     * next started Intent, or null once the bounded wait in nextStartedActivity ends.
     */
    private Intent share(SHARE_PLATFORM platform, String imageUrl, String targetUrl) throws Exception
    {
        mShareUtils.setShareContent("标题", "正文", imageUrl, targetUrl);
        mShareUtils.toShare(platform);
        return HostApps.nextStartedActivity(mApplication);
    }

    /**
     * Reads the next queued Intent for shares started by the dialog or the helpers; a null result
     * costs the full polling wait, about five seconds.
     */
    private Intent next() throws Exception
    {
        return HostApps.nextStartedActivity(mApplication);
    }

    /**
     * Checks the authority ShareFileProvider7 builds for this package, then maps the URI path onto
     * the external cache dir, so /share_pic/a.jpg becomes <cache>/share_pic/a.jpg; this relies on
     * the provider keeping the path as is.
     */
    private File sharedFile(Uri uri)
    {
        assertEquals("com.lorrotro.share.fileprovider", uri.getAuthority());
        return new File(mActivity.getExternalCacheDir(), uri.getPath());
    }

    @Test
    public void dialogShowsOneEntryPerPlatformAndSharesTheTappedOne() throws Exception
    {
        mShareUtils.setShareContent("标题", "正文", null, null);
        mShareUtils.showShare();
        // The setters run after showShare, so they must change the dialog that is already showing.
        mShareUtils.setTitleText("分享给好友");
        mShareUtils.setTitleTextColor(Color.RED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.share_title);
        assertEquals("分享给好友", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        ViewGroup entries = dialog.findViewById(R.id.share_platforms);
        // The default list has two rows; the second carries the Moments name and icon.
        assertEquals(2, entries.getChildCount());
        TextView name = entries.getChildAt(1).findViewById(R.id.share_item_name);
        assertEquals("微信朋友圈", name.getText().toString());
        ImageView icon = entries.getChildAt(1).findViewById(R.id.share_item_icon);
        assertEquals(R.mipmap.share_sdk_ic_pop_circleoffriends, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A tap dismisses the dialog, starts a scene 1 request and reports WECHAT_CIRCLE once.
        entries.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, next().getIntExtra(SCENE, -1));
        assertEquals(Arrays.asList(SHARE_PLATFORM.WECHAT_CIRCLE), mClicked);

        // The cancel check uses the dialog from the first showShare, so it holds only if showShare
        // shows that same dialog again.
        mShareUtils.showShare();
        dialog.findViewById(R.id.share_cancel).performClick();
        assertFalse(dialog.isShowing());

        // A custom list gives one row per entry, here QQ with icon 0.
        ShareUtils qqOnly = new ShareUtils(mActivity, Arrays.asList(new SharePlatform(SHARE_PLATFORM.QQ, 0, "QQ")));
        qqOnly.setShareContent("标题", "正文", null, null);
        qqOnly.showShare();
        entries = ShadowDialog.getLatestDialog().findViewById(R.id.share_platforms);
        assertEquals(1, entries.getChildCount());
        entries.getChildAt(0).performClick();
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, next().getAction());
    }

    @Test
    public void wechatSharesLinkBeforeImageBeforeText() throws Exception
    {
        // With a link, chat gets a web page with link, title, the body as description and a
        // thumbnail read from the image, at scene 0.
        Intent page = share(SHARE_PLATFORM.WECHAT, IMAGE, "https://example.com/a");
        assertEquals(REQUEST_TO_WECHAT, page.getComponent().getClassName());
        assertEquals("https://example.com/a", page.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("标题", page.getStringExtra("_wxobject_title"));
        assertEquals("正文", page.getStringExtra("_wxobject_description"));
        assertNotNull(page.getByteArrayExtra("_wxobject_thumbdata"));
        assertEquals(0, page.getIntExtra(SCENE, -1));

        Intent pageWithoutThumb = share(SHARE_PLATFORM.WECHAT, "missing.png", "https://example.com/a");
        assertEquals("https://example.com/a", pageWithoutThumb.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertNull(pageWithoutThumb.getByteArrayExtra("_wxobject_thumbdata"));

        // Without a link the image wins, and the title, not the body, fills the description.
        Intent picture = share(SHARE_PLATFORM.WECHAT, IMAGE, null);
        assertNotNull(picture.getByteArrayExtra("_wximageobject_imageData"));
        assertEquals("标题", picture.getStringExtra("_wxobject_description"));
        assertEquals(0, picture.getIntExtra(SCENE, -1));

        Intent text = share(SHARE_PLATFORM.WECHAT, null, null);
        assertEquals("正文", text.getStringExtra("_wxtextobject_text"));
        assertEquals(0, text.getIntExtra(SCENE, -1));
    }

    @Test
    public void momentsGetsLinkImageOrText() throws Exception
    {
        // Moments gets the same page share as chat, differing only in scene 1.
        Intent page = share(SHARE_PLATFORM.WECHAT_CIRCLE, IMAGE, "https://example.com/a");
        assertEquals("https://example.com/a", page.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(1, page.getIntExtra(SCENE, -1));

        // Unlike chat, an image without a link skips the SDK: it is saved as a temp_pic_ file
        // under share_pic and handed by content URI to the timeline screen, with the body as
        // Kdescription.
        Intent picture = share(SHARE_PLATFORM.WECHAT_CIRCLE, IMAGE, null);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", picture.getComponent().getClassName());
        assertEquals("正文", picture.getStringExtra("Kdescription"));
        File file = sharedFile(picture.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("share_pic", file.getParentFile().getName());
        assertTrue(file.getName().startsWith("temp_pic_") && file.length() > 0);

        Intent text = share(SHARE_PLATFORM.WECHAT_CIRCLE, null, null);
        assertEquals("正文", text.getStringExtra("_wxtextobject_text"));
        assertEquals(1, text.getIntExtra(SCENE, -1));
    }

    @Test
    public void qqGetsTheLinkBundle() throws Exception
    {
        // QQ gets type 1 with title, summary, link, the image string passed through unchanged and
        // an app name, addressed to the QQ package.
        Intent qq = share(SHARE_PLATFORM.QQ, IMAGE, "https://example.com/a");
        assertEquals(Tencent.ACTION_SHARE_TO_QQ, qq.getAction());
        assertEquals(HostApps.QQ, qq.getPackage());
        assertEquals(1, qq.getIntExtra("req_type", -1));
        assertEquals("标题", qq.getStringExtra("title"));
        assertEquals("正文", qq.getStringExtra("summary"));
        assertEquals("https://example.com/a", qq.getStringExtra("targetUrl"));
        assertEquals(IMAGE, qq.getStringExtra("imageUrl"));
        assertEquals("QQ浏览器", qq.getStringExtra("appName"));
    }

    @Test
    public void qzoneGetsTheLinkWithImageList() throws Exception
    {
        // Qzone takes the image as a one-element list.
        Intent qzone = share(SHARE_PLATFORM.QZONE, IMAGE, "https://example.com/a");
        assertEquals(Tencent.ACTION_SHARE_TO_QZONE, qzone.getAction());
        assertEquals("标题", qzone.getStringExtra("title"));
        assertEquals("https://example.com/a", qzone.getStringExtra("targetUrl"));
        assertEquals(Arrays.asList(IMAGE), qzone.getStringArrayListExtra("imageUrl"));
    }

    @Test
    public void bitmapIsSavedAndSentToEachPlatformDeletingThePreviousFile() throws Exception
    {
        // No text content is set; the bitmap alone is enough. Chat saves it as
        // temp_pic_<digits>.jpg and goes through a system chooser wrapping ShareImgUI.
        mShareUtils.setShareBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        mShareUtils.toShare(SHARE_PLATFORM.WECHAT);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent friends = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friends.getComponent().getClassName());
        File first = sharedFile(friends.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(first.getName().matches("temp_pic_\\d+\\.jpg") && first.exists());

        // The two names must differ for second.exists() and !first.exists() to hold together; the
        // 5 ms pause lets the digits change.
        Thread.sleep(5);
        mShareUtils.toShare(SHARE_PLATFORM.WECHAT_CIRCLE);
        Intent moments = next();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        File second = sharedFile(moments.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(second.exists());
        assertFalse(first.exists());

        // QQ gets the saved bitmap as a local path with type 5.
        mShareUtils.toShare(SHARE_PLATFORM.QQ);
        Intent qq = next();
        assertEquals(5, qq.getIntExtra("req_type", -1));
        assertTrue(new File(qq.getStringExtra("imageLocalUrl")).exists());

        mShareUtils.toShare(SHARE_PLATFORM.QZONE);
        assertEquals(Tencent.ACTION_SHARE_TO_QZONE, next().getAction());
    }

    @Test
    public void sharingNeedsContentAndQqOrQqBrowserThenCallsBack() throws Exception
    {
        // With no content or bitmap set yet, both calls throw.
        assertThrows(RuntimeException.class, () -> mShareUtils.showShare());
        assertThrows(RuntimeException.class, () -> mShareUtils.toShare(SHARE_PLATFORM.WECHAT));

        // With neither QQ nor QQ Browser installed, even a WeChat share starts nothing, a toast
        // asks to install one, and the callback stays silent.
        shadowOf(mApplication.getPackageManager()).removePackage(HostApps.QQ);
        assertNull(share(SHARE_PLATFORM.WECHAT, null, null));
        assertEquals("分享是基于QQ进行的，请先安装QQ或者QQ浏览器，再进行分享操作。", ShadowToast.getTextOfLatestToast());
        assertTrue(mClicked.isEmpty());

        HostApps.install(mApplication, HostApps.QQ_BROWSER);
        assertNotNull(share(SHARE_PLATFORM.WECHAT, null, null));
        assertEquals(Arrays.asList(SHARE_PLATFORM.WECHAT), mClicked);
    }

    @Test
    public void resumeRegistersAgainAndDestroyDropsDialogAndCallback() throws Exception
    {
        // ProviderConfig is static and shared by every test in the process, so the finally block
        // restores it.
        ProviderConfig.onResume("wx123", "com.example.app");
        try
        {
            ShareUtils shareUtils = new ShareUtils(mActivity);
            shadowOf(mApplication).clearBroadcastIntents();
            shareUtils.onResume();
            assertEquals("com.example.app,wx123", ProviderConfig.getInitShareAppid());
            Intent register = shadowOf(mApplication).getBroadcastIntents().get(0);
            assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
            assertTrue(register.getStringExtra("_mmessage_content").contains("appid=wx123"));
        } finally
        {
            // The app id comes first and the package second, which rebuilds
            // "YOUR_PACKAGE_NAME,YOUR_WX_APP_ID", the initial value.
            ProviderConfig.onResume("YOUR_WX_APP_ID", "YOUR_PACKAGE_NAME");
        }

        mShareUtils.setShareContent("标题", "正文", null, null);
        mShareUtils.showShare();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // onDestroy dismisses the dialog and drops the callback, yet shares still start; only
        // mClicked stays empty.
        mShareUtils.onDestroy();
        assertFalse(dialog.isShowing());
        mShareUtils.toShare(SHARE_PLATFORM.WECHAT);
        assertNotNull(next());
        assertTrue(mClicked.isEmpty());
    }

    @Test
    public void publicHelpersSendPicturesToChatAndMoments() throws Exception
    {
        mShareUtils.sharePicTextToWx("描述", IMAGE);
        Intent picture = next();
        assertNotNull(picture.getByteArrayExtra("_wximageobject_imageData"));
        assertEquals("描述", picture.getStringExtra("_wxobject_description"));

        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The Moments helper recycles the bitmap after saving it under a fixed name, so the caller
        // cannot draw it again.
        mShareUtils.sharePicTextToWechatCircle("描述", bitmap);
        assertTrue(bitmap.isRecycled());
        Intent moments = next();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        File saved = sharedFile(moments.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("晒收入.jpg", saved.getName());
        assertTrue(saved.exists());

        // With a path, the chat helper opens ShareImgUI directly, without a chooser.
        mShareUtils.sharePicTextToWechat("描述", saved.getPath());
        Intent friends = next();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friends.getComponent().getClassName());
        assertEquals("描述", friends.getStringExtra("Kdescription"));
        assertEquals(saved, sharedFile(friends.getParcelableExtra(Intent.EXTRA_STREAM)));

        // From here, starting an Intent that no activity resolves throws; only ShareImgUI is
        // registered for image sends, so the timeline screen fails and the not-installed toast
        // appears.
        shadowOf(mApplication).checkActivities(true);
        mShareUtils.sharePicTextToWechatCircle("描述", saved.getPath());
        assertEquals("您似乎没有安装微信", ShadowToast.getTextOfLatestToast());

        mShareUtils.sharePicTextToWx("描述", "missing.png");
        assertNull(next());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staticHelpersFindInstalledAppsAndTheMatchingScreen()
    {
        assertFalse(ShareUtils.isInstalled(mActivity, null));
        assertFalse(ShareUtils.isInstalled(mActivity, ""));
        assertFalse(ShareUtils.isInstalled(mActivity, "com.example.unknown"));
        assertTrue(ShareUtils.isInstalled(mActivity, HostApps.QQ));

        Uri uri = Uri.parse("content://com.lorrotro.share.fileprovider/share_pic/a.jpg");
        // The static helper wraps ShareImgUI in a chooser whose initial-intents extra is an empty
        // array.
        ShareUtils.shareImageToWechat(mActivity, uri);
        Intent chooser = shadowOf(mApplication).getNextStartedActivity();
        Intent friends = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friends.getComponent().getClassName());
        assertEquals(uri, friends.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new Object[0], chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));

        // Nothing starts with these arguments; the only registered image-send target is WeChat's
        // chat screen.
        ShareUtils.shareImage(mActivity, uri, "QQ", "发送给好友");
        assertNull(shadowOf(mApplication).getNextStartedActivity());
        assertEquals("找不到可分享的应用组件", ShadowToast.getTextOfLatestToast());
    }
}
