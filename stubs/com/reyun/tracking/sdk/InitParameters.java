// Stand-in for the ReYun tracking SDK (not the vendor code).
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey, channelId, oaid, assetFileName, oaidLibraryString;
}
