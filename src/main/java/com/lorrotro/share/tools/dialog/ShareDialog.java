/*
 * Builds a share dialog from one inflated layout holding a title, one row per SharePlatform and a
 * cancel view. Builder collects the activity, the platform list and both listeners, and create()
 * inflates the layout, adds rows in list order and wires each row tap to the share listener. The
 * dialog keeps the title view so its text and colour can be changed after creation, even while it
 * is showing.
 */
package com.lorrotro.share.tools.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrotro.share.R;
import com.lorrotro.share.tools.model.SharePlatform;

import java.util.List;

/**
 * 分享dialog：标题、每个平台一项（图标和名称）、取消
 */
public class ShareDialog extends Dialog
{
    /**
     * Always set by create(), the only way to get a dialog, since the constructor is private.
     */
    private TextView mTitleView;

    private ShareDialog(Activity activity)
    {
        super(activity);
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(String text)
    {
        mTitleView.setText(text);
    }

    /**
     * 设置标题颜色
     */
    public void setTitleTextColor(int color)
    {
        mTitleView.setTextColor(color);
    }

    /**
     * 点击某个分享平台
     */
    public interface OnShareClickListener
    {
        void onShareClick(SharePlatform platform);
    }

    public static class Builder
    {
        private Activity mActivity;
        private List<SharePlatform> mPlatformList;
        private View.OnClickListener mCancelListener;
        private OnShareClickListener mShareClickListener;

        public Builder(Activity activity)
        {
            this.mActivity = activity;
        }

        public Builder setSharePlatform(List<SharePlatform> platformList)
        {
            this.mPlatformList = platformList;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener)
        {
            this.mCancelListener = listener;
            return this;
        }

        public Builder setShareClickListener(OnShareClickListener listener)
        {
            this.mShareClickListener = listener;
            return this;
        }

        public ShareDialog create()
        {
            ShareDialog dialog = new ShareDialog(mActivity);
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(R.layout.share_dialog, null);
            dialog.mTitleView = view.findViewById(R.id.share_title);
            LinearLayout platformLayout = view.findViewById(R.id.share_platforms);
            // The list must be set before create(): a null list throws here, and an empty one
            // gives a dialog with only title and cancel.
            for (final SharePlatform platform : mPlatformList)
            {
                // Inflating against platformLayout without attaching gives the row that parent's
                // layout params; addView then attaches it.
                View item = inflater.inflate(R.layout.share_dialog_item, platformLayout, false);
                ((ImageView) item.findViewById(R.id.share_item_icon)).setImageResource(platform.getIcon());
                ((TextView) item.findViewById(R.id.share_item_name)).setText(platform.getName());
                // The listener is read from the builder at tap time, so one set after create() is
                // still used; if none is set, a tap throws.
                item.setOnClickListener(v -> mShareClickListener.onShareClick(platform));
                platformLayout.addView(item);
            }
            view.findViewById(R.id.share_cancel).setOnClickListener(mCancelListener);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
