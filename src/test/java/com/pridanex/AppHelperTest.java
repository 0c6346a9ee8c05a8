/*
 * Robolectric tests of AppHelper's static bridge, each run against a freshly built AppActivity.
 * Setup first makes the shadow WifiManager report a fixed address, then builds the activity. The
 * tests drive the shadows (connectivity, telephony, storage, log) and read back what AppHelper
 * reports. Calls that work on the main thread or a worker are observed through Scripts, which
 * idles the main looper or polls the log for evaluated scripts.
 */
package com.pridanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pridanex.play2word.AppActivity;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void networkStateAndAddress() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network must report "mobile".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AppHelper.isNetAvailable());
        assertEquals("mobile", AppHelper.getNetworkType());
        // An ethernet connection is expected to report "wifi", so connected types other than
        // mobile fall under that name.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", AppHelper.getNetworkType());
        assertEquals("127.0.0.1", AppActivity.getLocalIpAddress());

        // With no active network at all, availability is false and the type is "none".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppHelper.isNetAvailable());
        assertEquals("none", AppHelper.getNetworkType());
    }

    @Test
    public void logUsesTheLevelOfTheType() {
        // The second argument is ignored and every line goes to the "pridanex" tag; "E" maps to
        // ERROR, "wt" to ASSERT, and an unknown type such as "x" falls back to VERBOSE.
        AppHelper.log("E", "ignored", "error line");
        AppHelper.log("wt", "ignored", "wtf line");
        AppHelper.log("x", "ignored", "verbose line");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("pridanex");
        // Only the last three entries are checked, because startup may already have logged under
        // the same tag.
        int n = logs.size();
        assertEquals(Log.ERROR, logs.get(n - 3).type);
        assertEquals(Log.ASSERT, logs.get(n - 2).type);
        assertEquals(Log.VERBOSE, logs.get(n - 1).type);
        assertEquals("verbose line", logs.get(n - 1).msg);
    }

    @Test
    public void filesAndIds() {
        // With external storage mounted the root is a created folder ending in "/games"; once
        // storage is removed it falls back to the internal files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = AppHelper.getAppRootDir("games");
        assertTrue(root.endsWith("/games") && new File(root).isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(activity.getFilesDir().getPath(), AppHelper.getAppRootDir("games"));
        // Both values must parse as UUIDs and differ, so each call makes a new one.
        assertNotEquals(UUID.fromString(AppHelper.getUUID()), UUID.fromString(AppHelper.getUUID()));

        // Round-trips non-ASCII text through a private file; a file that was never written reads
        // back as an empty string, not null.
        AppHelper.writeFileData(activity, "save.txt", "关卡 3");
        assertEquals("关卡 3", AppHelper.readFileData(activity, "save.txt"));
        assertEquals("", AppHelper.readFileData(activity, "missing.txt"));
        // A path with no image behind it makes saving to the album fail with false.
        assertFalse(AppHelper.saveImageToAlbum("missing/picture.png", "title"));
    }

    @Test
    public void otherApps() {
        // The started intent is recorded as a start-for-result, and its component carries the
        // class name passed in.
        assertTrue(AppHelper.openIntent("com.other.game", "com.other.game.Main"));
        assertEquals("com.other.game.Main",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The app's own package counts as installed, and an unknown package does not.
        assertTrue(AppHelper.checkAppInstalled("com.pridanex.play2word"));
        assertFalse(AppHelper.checkAppInstalled("com.not.installed"));
    }

    @Test
    public void deviceInfo() {
        // Expected to match the apiLevel the activity announces to the script at startup in
        // AppActivityTest.
        assertEquals(6, AppHelper.getAPILevel());
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46003");
        // An operator code missing from AppHelper's mapping yields an empty string.
        assertEquals("china_telecom", AppHelper.getSimOperator());
        shadowOf(tm).setSimOperator("31026");
        assertEquals("", AppHelper.getSimOperator());
        // TARGET_DEVICE comes from the manifest meta-data; "phone" is the default that keeps push
        // enabled in AppActivityTest.
        assertEquals("phone", activity.getAppMetaStr("TARGET_DEVICE"));
    }

    @Test
    public void pushAliasAndTagsReachTheScript() throws Exception {
        AppHelper.setPushAliasAndTags("kid", "a,b");
        // The reply is Base64-encoded JSON passed to window.onPushCallBack, sent from another
        // thread, so await polls until it shows up.
        JSONObject result = new JSONObject(Scripts.decoded(Scripts.await("window.onPushCallBack('")));
        assertEquals(0, result.getInt("code"));
        assertEquals("kid", result.getString("alias"));
        // The tags "a,b" come back joined with a comma and a space.
        assertEquals("a, b", result.getString("tags"));
    }

    @Test
    public void toastAndDialogs() {
        AppHelper.toast("hello", false);
        // toast, showDialog and the other UI calls post to the main looper; Scripts.all idles it
        // so the toast or dialog exists before the checks.
        Scripts.all();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        AppHelper.showDialog("T", "M", "ok", "no", "cb", "7");
        Scripts.all();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button calls back with the given id and false; the guard makes the call a
        // no-op when the callback name is undefined in the script.
        assertTrue(Scripts.all().contains("if(cb){cb(\"7\",false)}"));

        AppHelper.showDialog("T", "M", "ok", "", "cb", "8");
        Scripts.all();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty negative text leaves that button hidden, and the positive button answers true.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Scripts.all().contains("if(cb){cb(\"8\",true)}"));
    }

    @Test
    public void multipleTouch() {
        AppHelper.setMultipleTouchEnabled(false);
        Scripts.all();
        // The flag is applied to the activity's GL view on the main thread.
        assertFalse(activity.getGLSurfaceView().isMultipleTouchEnabled());
    }

    @Test
    public void speech() {
        AppHelper.TTS_init("en", "GB");
        Scripts.all();
        // Status is 1 right after init, before the engine reports back.
        assertEquals(1, AppHelper.TTS_getStatus());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Once onInit reports SUCCESS the status becomes 3 and the language is set from the init
        // arguments, country "GB".
        assertEquals(3, AppHelper.TTS_getStatus());
        assertEquals("GB", tts.getCurrentLanguage().getCountry());

        AppHelper.TTS_speak("hello");
        Scripts.all();
        // speak passes the text straight to the engine once it is ready.
        assertEquals("hello", tts.getLastSpokenText());
    }
}
