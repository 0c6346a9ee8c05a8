/*
 * Stand-in for the push service's client (the push service is not rebuilt here). The action and
 * extra names are this stand-in's own; the manifest's receiver filters use the same. Each call is
 * logged, and setAliasAndTags answers as the push server does when it accepts them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.CONNECTION_CHANGE";

    public static final String EXTRA_REGISTRATION_ID = "push.registrationId";
    public static final String EXTRA_MESSAGE = "push.message";
    public static final String EXTRA_EXTRA = "push.extra";
    public static final String EXTRA_NOTIFICATION_ID = "push.notificationId";
    public static final String EXTRA_NOTIFICATION_TITLE = "push.notificationTitle";
    public static final String EXTRA_ALERT = "push.alert";
    public static final String EXTRA_MSG_ID = "push.msgId";
    public static final String EXTRA_CONNECTION_CHANGE = "push.connectionChange";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        Log.d(TAG, "setAliasAndTags " + alias + " " + tags);
        // The callback runs at once on the calling thread with code 0 whatever is passed, while
        // the real client answers later, after the push server replies, and can report error
        // codes.
        callback.gotResult(0, alias, tags);
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        Log.d(TAG, "addLocalNotification " + notification.getTitle());
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        Log.d(TAG, "reportNotificationOpened " + msgId);
    }
}
