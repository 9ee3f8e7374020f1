/*
 * Four share targets; ExampleHost picks dialog rows by ordinal.
 */
package com.lorrotro.share.tools.model;

/**
 * 分享平台
 */
public enum SHARE_PLATFORM
{
    WECHAT, WECHAT_CIRCLE, QQ, QZONE
}
