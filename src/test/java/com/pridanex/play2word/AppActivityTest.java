/*
 * Robolectric tests of AppActivity's startup and permission handling. One test checks what a
 * normal start sets up: the GL view, launch data, push receiver, default IAP and the first script.
 * Another changes the manifest meta-data before building the activity so that push stays off on a
 * "tv" device. The last walks a camera permission request through grant and denial, ending in the
 * app's system settings page.
 */
package com.pridanex.play2word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.pridanex.AppHelper;
import com.pridanex.CocosBaseActivity;
import com.pridanex.Scripts;
import com.pridanex.iap.DDIAP;
import com.pridanex.iap.ShafaIAP;
import com.pridanex.photopicker.PhotoPicker;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startShowsTheGameAndTellsTheScript() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Cocos GL surface view must be the first child of the content view.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // Startup writes launchData.txt holding JSON with a positive launchTime.
        assertTrue(new JSONObject(AppHelper.readFileData(activity, "launchData.txt")).getLong("launchTime") > 0);
        assertTrue(activity.isPushEnabled);
        // Exactly one receiver is registered for the push message action.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(CocosBaseActivity.MESSAGE_RECEIVED_ACTION)).size());
        assertTrue(DDIAP.getIAP() instanceof ShafaIAP);
        // The script learns the API level as soon as the activity starts.
        assertTrue(Scripts.all().contains("window.android={apiLevel:6}"));

        activity.getGLSurfaceView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One back press only shows the exit hint toast instead of leaving.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushStaysOffOnTv() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo("com.pridanex.play2word", PackageManager.GET_META_DATA);
        // The package info is replaced before the activity is built, so onCreate reads "tv"
        // instead of the default "phone".
        info.applicationInfo.metaData.putString("TARGET_DEVICE", "tv");
        shadowOf(pm).installPackage(info);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertFalse(activity.isPushEnabled);
    }

    @Test
    public void deniedPermissionLeadsToTheAppSettings() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The camera permission is not granted here, so takePhoto asks for it, and one dialog is
        // already shown.
        PhotoPicker.takePhoto("c", 1, 0, 0, 0, true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // A granted answer adds no dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denied answer adds a second dialog; its positive button opens this package's app
        // details settings.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent is started on the main looper, so it is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pridanex.play2word", settings.getDataString());
    }
}
