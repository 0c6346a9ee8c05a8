/*
 * Shares to WeChat through one lazily created instance whose API object is built in init, so init
 * must run before any send and before isAvailable can return true. Each public send method wraps
 * its content (web page, image file or text) in a WXMediaMessage, adds a JPEG thumbnail where an
 * image file is given, and hands it to send. send picks the chat or timeline scene, records that
 * choice in the static isTimeline, and passes the request to the WeChat API. The outcome of the
 * share is not returned here; WeChat delivers it later to BaseWXEntryActivity.
 */
package com.pridanex.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Shares web pages, images and text to WeChat, to the chat or, when isTimeline, to the timeline.
 */
public class ShareKit {
    /**
     * Thumbnail width in pixels; the height follows the image's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    private static ShareKit instance = null;
    /**
     * Static and overwritten by every send, so it holds the scene of the most recent share, not of
     * any particular one.
     */
    public static boolean isTimeline = false;
    /**
     * Public because BaseWXEntryActivity reads it to build its own WeChat API for the answer
     * intent.
     */
    public String wxappId = "";
    private IWXAPI api = null;

    /**
     * Creates the single instance on first use; later calls return the same object with whatever
     * init set.
     */
    public static ShareKit getInstance() {
        if (instance == null) {
            instance = new ShareKit();
        }
        return instance;
    }

    public void init(String appId) {
        wxappId = appId;
        // Replaces any earlier API object, so calling init again with another app id switches all
        // later sends to it.
        api = WXAPIFactory.createWXAPI(Cocos2dxActivity.getContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * False before init, because api is still null.
     */
    public boolean isAvailable() {
        return api != null && api.isWXAppInstalled();
    }

    public void sendWebToWeixin(String url, String title, String description, String image, boolean isTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is optional: a null path or a file that does not exist sends the page
        // without one.
        if (image != null && new File(image).exists()) {
            msg.thumbData = thumbData(image);
        }
        send(msg, isTimeline);
    }

    public void sendImgToWeixin(String imagePath, boolean isTimeline) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = imagePath;
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // thumbData yields null when the file does not decode as an image, and the message then
        // has no thumbnail.
        msg.thumbData = thumbData(imagePath);
        send(msg, isTimeline);
    }

    public void sendTextToWeixin(String text, boolean isTimeline) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The text also goes into the description.
        msg.description = text;
        send(msg, isTimeline);
    }

    public void sendPhotoToWeixin(String photoSavePath, String photoSaveName, boolean isTimeline) {
        // Joining with File copes with a folder given with or without a trailing separator.
        sendImgToWeixin(new File(photoSavePath, photoSaveName).getPath(), isTimeline);
    }

    private void send(WXMediaMessage msg, boolean isTimeline) {
        ShareKit.isTimeline = isTimeline;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // True only means the request was handed to WeChat; it is just logged, and the real answer
        // arrives through BaseWXEntryActivity.onResp.
        boolean sent = api.sendReq(req);
        Log.v("weixin", "share sent: " + sent);
    }

    /** A JPEG thumbnail of the image file, or null when the file is no image. */
    private static byte[] thumbData(String imagePath) {
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) {
            return null;
        }
        // Width is fixed at 150 and the height scales with integer division: a 400x200 image gives
        // 150 * 200 / 400 = 75, and a 500x333 one gives 99.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE * bmp.getHeight() / bmp.getWidth(), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85 keeps the thumbnail bytes small.
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
