/*
 * Static helpers over the Android PackageManager and Dialog. They read the app's manifest
 * meta-data and label, hand an APK Uri to the system installer, and set a dialog's private showing
 * flag by reflection. No call keeps state. Failures in the meta-data lookup and in the reflection
 * are logged and swallowed rather than thrown.
 */
package com.pridanex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;

public class AppUtils {

    /**
     * 获取application的meta-data
     */
    public static Bundle getMetaData(Context context) {
        // Stays null when the lookup fails; metaData itself is also null when the manifest
        // declares no meta-data, so callers must null-check the result.
        Bundle data = null;
        try {
            data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type makes the system package installer the handler for the Uri.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a context that is not an Activity, such as the
        // application; starting from such a context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取应用名称
     */
    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * 按钮点击后是否保留对话框: isKeep为true时对话框不关闭(强制更新), false时可再次关闭.
     * The button handler dismisses the dialog after the click, and dismiss does nothing while the
     * dialog's mShowing flag is false.
     */
    public static void exitDialog(DialogInterface dialog, boolean isKeep) {
        try {
            // Looked up on Dialog itself, so it works for any subclass such as AlertDialog; if the
            // field can't be found or set, the error is only logged and the dialog closes as
            // usual.
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            // Example: isKeep=true writes false, so the dismiss that follows this click is skipped
            // and the dialog stays; isKeep=false writes true, so that dismiss goes through. It
            // must be called inside the button's click listener, before that dismiss runs.
            field.set(dialog, !isKeep);
        } catch (Exception e) {
            Log.e("pridanex-android", "exitDialog: " + e.getMessage(), e);
        }
    }
}
