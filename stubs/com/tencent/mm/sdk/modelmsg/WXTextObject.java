/*
 * Stand-in for the WeChat SDK (WeChat is a share, sign-in and pay service and is not rebuilt
 * here): a shared text message's content.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public String toString() {
        return "text " + text;
    }
}
