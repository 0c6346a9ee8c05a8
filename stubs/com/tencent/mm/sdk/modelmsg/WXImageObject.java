/*
 * Stand-in for the WeChat SDK (WeChat is a share, sign-in and pay service and is not rebuilt
 * here): a shared image message's content.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    @Override
    public String toString() {
        return "image " + imagePath;
    }
}
