/*
 * Shows a host Activity using ShareUtils: onCreate copies the four share fields from its Intent
 * extras, logs each clicked platform and shows a single button that opens the dialog. onResume and
 * onDestroy are passed on, so the registration is sent again on each resume and the dialog and
 * callback are dropped before the Activity goes.
 */
package com.lorrotro.share.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.lorrotro.share.tools.ShareUtils;

/**
 * 示例：一个Activity 如何使用ShareUtils
 */
public class ExampleActivity extends Activity
{
    private ShareUtils mShareUtils;
    private Button mShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mShareUtils = new ShareUtils(this);
        mShareUtils.setShareContent(intent.getStringExtra("title"), intent.getStringExtra("text"),
                intent.getStringExtra("imageUrl"), intent.getStringExtra("targetUrl"));
        mShareUtils.setShareClickCallback(platform -> System.out.println("onClickShare: " + platform));

        mShareButton = new Button(this);
        mShareButton.setText("分享");
        // Content is set before any click can reach showShare, which throws when none is set.
        mShareButton.setOnClickListener(view -> mShareUtils.showShare());
        setContentView(mShareButton);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mShareUtils.onResume();
    }

    @Override
    protected void onDestroy()
    {
        mShareUtils.onDestroy();
        super.onDestroy();
    }

    public Button getShareButton()
    {
        return mShareButton;
    }
}
