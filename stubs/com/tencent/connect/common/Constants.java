// Stand-in for the Tencent QQ open SDK (not the vendor code): QQ is not installed here.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
