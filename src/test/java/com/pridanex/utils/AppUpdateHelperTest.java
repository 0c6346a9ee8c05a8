/*
 * Tests the in-app update flow: download an APK, confirm in a dialog, then start the system
 * installer. Each test resets the AppUpdateHelper singleton, starts a fresh activity with Wi-Fi
 * connected and serves an APK with versionCode 2 from a local HTTP server. Because the download
 * runs off the main thread, awaitDialog polls while idling the main looper until a dialog with the
 * expected message shows. assertInstallStarted then checks for the ACTION_VIEW intent that hands
 * the APK to the installer.
 */
package com.pridanex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pridanex.AppHelper;
import com.pridanex.play2word.AppActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppActivity activity;
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Resets the singleton before building the activity so the helper does not keep a
        // reference to an activity from an earlier test.
        ReflectionHelpers.setStaticField(AppUpdateHelper.class, "instance", null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        setNetwork(true);
        // The APK bytes are read once here and served by every request to /app.apk.
        final byte[] apk = Files.readAllBytes(apk(2).toPath());
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
            // Any other path gets 404, and -1 as the length means the response has no body, so a
            // download of missing.apk fails.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(apk);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * A null active network makes the device look offline to code that checks ConnectivityManager.
     */
    private void setNetwork(boolean on) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED) : null);
    }

    /** An APK archive of this package with the given versionCode, built by aapt. */
    private File apk(int versionCode) throws Exception {
        // Needs the aapt tool on the PATH and the framework resources at this path; a non-zero
        // exit of aapt fails the test.
        File manifest = new File(tmp.newFolder(), "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.pridanex.play2word\" android:versionCode=\"" + versionCode + "\"><application/></manifest>");
        // The archive is named after the version, so apk(1) and apk(2) do not overwrite each other
        // in the same temporary folder.
        File apk = new File(tmp.getRoot(), versionCode + ".apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    private AlertDialog awaitDialog(String message) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds; each round idles the main looper first so
        // posted UI work, such as showing the dialog, can run.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Matching is on the message text, so a dialog already shown with another message
                // is skipped.
                if (dialog.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    return (AlertDialog) dialog;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog " + message);
    }

    private void assertInstallStarted(String apkName) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This MIME type is the one the system installer handles; the data Uri must end with the
        // expected file name.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(apkName));
    }

    @Test
    public void downloadsThenInstalls() throws Exception {
        AppHelper.updateApp(base + "app.apk", "new.apk", false);
        awaitDialog("下载完成, 点击确认后将安装更新!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertInstallStarted("new.apk");

        // With new.apk already downloaded, the second call is expected to start the install at
        // once, with no download-complete dialog awaited.
        AppHelper.updateApp(base + "app.apk", "new.apk", false);
        assertInstallStarted("new.apk");
    }

    @Test
    public void forceModeKeepsTheDialog() throws Exception {
        AppHelper.updateAppDialog(base + "app.apk", "force.apk", "新版本", true);
        AlertDialog ask = awaitDialog("新版本");
        // In force mode the negative button is not shown, so the user cannot decline.
        assertFalse(ask.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());

        AlertDialog done = awaitDialog("下载完成, 点击确认后将安装更新!");
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertInstallStarted("force.apk");
        // The download-complete dialog stays open after its button is clicked, so a forced update
        // cannot be skipped.
        assertTrue(done.isShowing());
    }

    @Test
    public void dialogOpensOnTheActivityThatAsks() throws Exception {
        AppHelper.updateAppDialog(base + "app.apk", "first.apk", "新版本", false);
        awaitDialog("新版本").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A second activity is built and the first finished, so the next dialog must use the
        // newest live activity, not the one kept from the first call.
        AppActivity later = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.finish();
        AppHelper.updateAppDialog(base + "app.apk", "later.apk", "再次", false);
        Context owner = awaitDialog("再次").getContext();
        // The dialog context may be wrapped, for example by a theme wrapper, so the chain is
        // walked down to the Activity.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(later, owner);
    }

    @Test
    public void failedDownloadOffersRetryOrToasts() throws Exception {
        AppHelper.updateApp(base + "missing.apk", "gone.apk", false);
        AlertDialog retry = awaitDialog("下载更新文件失败, 请重试!");
        // Clicking retry closes this dialog and downloads again; the path still returns 404, so
        // the same dialog must come back.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(retry.isShowing());
        awaitDialog("下载更新文件失败, 请重试!");

        setNetwork(false);
        // Clears the list of shown dialogs so the earlier retry dialog cannot affect the offline
        // check.
        ShadowDialog.reset();
        AppHelper.updateApp(base + "app.apk", "offline.apk", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the failure is reported by a toast instead of a retry dialog, and no installer
        // intent may follow.
        assertEquals("下载更新文件失败!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void installsOnlyAHigherVersion() throws Exception {
        // The version installed in this test setup must be at least 1 and below 2: version 2 needs
        // an install and version 1 does not.
        assertTrue(AppHelper.isNeedInstall(apk(2).getPath()));
        assertFalse(AppHelper.isNeedInstall(apk(1).getPath()));

        // installApk starts the installer at once for the given path, with no version check shown
        // in this test.
        AppHelper.installApk("/sdcard/new.apk");
        assertInstallStarted("/sdcard/new.apk");
    }
}
