/*
 * Checks and requests Android runtime permissions for an activity. checkPermissions first caches
 * the app's target SDK, which picks the API used to test each permission. On Android 6.0 and
 * later, if any permission is missing, it requests the whole set with a fixed request code and
 * returns false. The caller then passes the resulting grant array to checkGrantStatus.
 */
package com.pridanex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

/**
 * 兼容Android 6.0运行时权限的工具类
 */
public class PermissionsUtils {
    //申请权限时使用的请求码
    public static final int PERMISSION_REQUEST_CODE = 5;

    /**
     * Cached target SDK of the app; -1 means not yet read, and it stays -1 if the package lookup
     * fails, which selects the PermissionChecker path.
     */
    public static int targetSdkVersion = -1;

    public static boolean checkPermissions(Activity activity, String... permissions) {
        if (targetSdkVersion < 0) {
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Below Android 6.0 permissions are granted at install, so the method returns true without
        // checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lacksPermissions(activity, permissions)) {
            // All requested permissions are passed again, not only the missing ones; the answer
            // arrives in the activity's permission result callback with PERMISSION_REQUEST_CODE.
            requestPermissions(activity, permissions);
            return false;
        }
        return true;
    }

    public static boolean checkGrantStatus(@NonNull int[] grantResults) {
        // An empty result array counts as fully granted; any single denial makes the whole set
        // fail.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    //权限判断：是否缺少任一权限
    private static boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    //权限判断：是否缺少该权限
    private static boolean lacksPermission(Context context, String permission) {
        int result;
        // Apps targeting 6.0 or later use the normal runtime check; older targets use
        // PermissionChecker, which also reports denials made through app-ops.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(context, permission);
        } else {
            result = PermissionChecker.checkSelfPermission(context, permission);
        }
        return result != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求系统权限
     */
    public static void requestPermissions(Activity activity, String... permission) {
        ActivityCompat.requestPermissions(activity, permission, PERMISSION_REQUEST_CODE);
    }

    public static void startAppSettings(Context context) {
        // Opens the system details screen for this package, where the user can grant permissions
        // that were refused.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
