// Stand-in for the Tencent QQ open SDK (not the vendor code): QQ is not installed here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
