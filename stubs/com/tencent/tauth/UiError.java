// Stand-in for the Tencent QQ open SDK (not the vendor code): QQ is not installed here.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
