// Stands in for the QQ SDK (com.tencent.tauth), which no registry serves: the share listener.
package com.tencent.tauth;

public interface IUiListener
{
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
