/*
 * Told which SHARE_PLATFORM a share starts for; usable as a lambda.
 */
package com.lorrotro.share.tools.callback;

import com.lorrotro.share.tools.model.SHARE_PLATFORM;

/**
 * 点击分享的回调
 */
public interface ShareClickCallback
{
    void onClickShare(SHARE_PLATFORM platform);
}
