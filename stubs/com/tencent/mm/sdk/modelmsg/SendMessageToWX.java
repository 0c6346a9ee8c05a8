/*
 * Stand-in for the WeChat SDK (WeChat is a share, sign-in and pay service and is not rebuilt
 * here): the request that shares a message to the chat or the timeline.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public String toString() {
            return "SendMessageToWX scene=" + scene + " " + message;
        }
    }
}
