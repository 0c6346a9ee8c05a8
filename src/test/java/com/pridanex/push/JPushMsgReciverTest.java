package com.pridanex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.pridanex.CocosBaseActivity;
import com.pridanex.Scripts;
import com.pridanex.play2word.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JPushMsgReciverTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    private JSONObject pushMessage(String extras) throws Exception {
        // The receiver turns the message and its extras into JSON for window.onPushCMD, delivered
        // off the main thread, so it is awaited.
        activity.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "hi").putExtra(JPushInterface.EXTRA_EXTRA, extras));
        JSONObject payload = new JSONObject(Scripts.decoded(Scripts.await("window.onPushCMD('")));
        assertEquals("hi", payload.getString("msg"));
        return payload.getJSONObject("extra");
    }

    @Test
    public void customMessageReachesTheScript() throws Exception {
        assertEquals(3, pushMessage("{\"level\":3}").getInt("level"));
        // Extras that are not JSON arrive as an empty object rather than failing.
        assertEquals(0, pushMessage("not json").length());
        for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof CocosBaseActivity.PushMsgReceiver) {
                // The permission name is the package name followed by ".permission.JPUSH_MESSAGE".
                assertEquals("com.pridanex.play2word.permission.JPUSH_MESSAGE", receiver.broadcastPermission);
                return;
            }
        }
        fail("push message receiver not registered");
    }

    @Test
    public void openedNotificationShowsThePage() {
        activity.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Title")
                .putExtra(JPushInterface.EXTRA_ALERT, "Text"));
        // The opened-notification handling posts to the main looper, so it is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(NotifyActivity.class.getName(), opened.getComponent().getClassName());

        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, opened).setup().get();
        // Title and alert go into the query of the bundled notify page.
        assertEquals("file:///android_asset/notify/notify.html?title=Title&desc=Text",
                shadowOf(notify.webView).getLastLoadedUrl());
        assertTrue(shadowOf(notify.webView).getWebViewClient().shouldOverrideUrlLoading(notify.webView, "app://open"));
        assertEquals(AppActivity.class.getName(),
                shadowOf(notify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notify.isFinishing());

        NotifyActivity back = Robolectric.buildActivity(NotifyActivity.class, opened).setup().get();
        // The key listener is private inside View, so it is read by reflection to send the back
        // key directly.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(back.webView, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(back.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }

    @Test
    public void lostConnectionRestartsThePushService() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is the state the receiver reacts to when a connectivity
        // broadcast arrives.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        new JPushMsgReciver().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // pushProtectActivity finishes itself in onCreate, so it only gives the app a brief
        // foreground moment while the service starts.
        assertEquals(pushProtectActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PushService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
