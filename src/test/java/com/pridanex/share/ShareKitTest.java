package com.pridanex.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pridanex.AppHelper;
import com.pridanex.Scripts;
import com.pridanex.play2word.AppActivity;
import com.pridanex.play2word.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareKitTest {

    @Test
    public void sharesToWeChatAndHearsTheAnswer() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Clears the singleton so this test starts from an uninitialised ShareKit; otherwise a
        // ShareKit left by another test would make the next assertion fail.
        ReflectionHelpers.setStaticField(ShareKit.class, "instance", null);
        assertFalse(AppHelper.isShareAvailable());
        // Sharing becomes available only after these settings, which carry the WeChat app id, are
        // loaded.
        AppHelper.initPluginSettings("{\"CHANNEL\":\"test\",\"WX_APP_ID\":\"wx123\"}");
        assertTrue(AppHelper.isWXAppInstalled());

        File image = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty URL with the timeline flag false is expected to go out as a web message to
        // scene 0, the chat session.
        AppHelper.share("https://example.com/game", "Title", "Desc", image.getPath(), false, "weixin");
        // The awaited line must not end with thumb=0, so a non-empty thumbnail is taken from the
        // 300x200 PNG.
        assertFalse(Scripts.await("WXAPI", "scene=0 web https://example.com/game title=Title description=Desc thumb=")
                .endsWith("thumb=0"));
        // With an empty URL and an image path, the share becomes an image message, and true picks
        // scene 1, the timeline.
        AppHelper.share("", "Title", "Desc", image.getPath(), true, "weixin");
        Scripts.await("WXAPI", "scene=1 image " + image.getPath());
        // With neither URL nor image, only the description is sent, as a text message.
        AppHelper.share("", "Title", "Desc", "", false, "weixin");
        Scripts.await("WXAPI", "scene=0 text Desc");
        // sharePhoto joins the folder and file name into the same path that share used above.
        AppHelper.sharePhoto(activity.getFilesDir().getPath(), "photo.png", "", true, "weixin");
        Scripts.await("WXAPI", "scene=1 image " + image.getPath());

        // Starts the entry screen the way WeChat answers a SendMessageToWX request with errCode 0;
        // the app must pass success to the page and close the screen.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra(WXAPIFactory.EXTRA_TYPE, SendMessageToWX.TYPE).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).setup().get();
        Scripts.await("window.onShareCallback('weixin',true)");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cameraResultIsSharedAsAnImage() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShareKit.getInstance().init("wx123");
        // Request code 257 is the camera result; a cancelled result must log no share at all.
        shadowOf(activity).callOnActivityResult(257, Activity.RESULT_CANCELED, null);
        assertTrue(Scripts.logged("WXAPI").isEmpty());
        shadowOf(activity).callOnActivityResult(257, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/photos/shot.jpg"))));
        Scripts.await("WXAPI", "image /photos/shot.jpg");
    }
}
