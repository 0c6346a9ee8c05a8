/*
 * Connects the Cocos JavaScript layer to a native photo picker. takePhoto copies the request
 * options into static fields, then on the UI thread checks the camera permission and launches
 * PhotoPickerActivity with those options in a Bundle under request code 10001. onRecordEnd sends
 * chosen file paths back by building a JavaScript snippet that calls the function named through
 * regCallBack, passing the stored callbackId. The static fields are shared state, so regCallBack
 * and setStoreFolder must run before the calls that read them, and a second takePhoto overwrites
 * the options of the first.
 */
package com.pridanex.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridanex.AppHelper;
import com.pridanex.CocosBaseActivity;
import com.pridanex.utils.PermissionsUtils;
import com.jay.ui.PhotoPickerActivity;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PhotoPicker {

    /**
     * Name of a global JavaScript function; it is pasted into the generated code as is, so it must
     * be a valid expression.
     */
    public static String callback = null;
    public static int maxCount = 1;
    public static int maxWidth = 0;
    public static int maxHeight = 0;
    public static String storeFolder = "";
    public static int jpgQuality = 90;
    public static String callbackId = "";
    public static boolean forceJPG = true;


    public static void regCallBack(String call) {
        callback = call;
    }

    public static void setStoreFolder(String path) {
        storeFolder = path;
    }

    /**
     * Example: callback cb, callbackId id, paths a and O'b, state 0 give
     * if(cb){cb('id','selected',['a','O\'b',],0)}.
     */
    public static void onRecordEnd(int state, ArrayList<String> list) {
        String fileNames = "[";
        int len = list.size();
        for (int i = 0; i < len; i++) {
            // paths are embedded in a single-quoted JS string
            if (i < len)
                fileNames += "'" + String.valueOf(list.get(i)).replace("\\", "\\\\").replace("'", "\\'") + "',";
            else
                fileNames += "'" + String.valueOf(list.get(i)).replace("\\", "\\\\").replace("'", "\\'") + "'";
        }
        fileNames += "]";
        String js = "if(" + callback + "){" + callback + "('" + callbackId + "','selected'," + fileNames + "," + state + ")}";
        AppHelper.callJsFun(js);
    }


    public static void takePhoto(String callbackId, int maxSelectable, int width, int height, int jpgQty, boolean isForceJPG) {
        maxCount = maxSelectable;
        maxWidth = width;
        maxHeight = height;
        // Zero stands for no quality given and becomes the default 90; any other value is kept as
        // passed.
        jpgQuality = (jpgQty == 0) ? 90 : jpgQty;
        PhotoPicker.callbackId = callbackId;
        forceJPG = isForceJPG;

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = Cocos2dxHelper.getActivity();

                CocosBaseActivity act = (CocosBaseActivity) activity;
                String[] PERMISSIONS = {Manifest.permission.CAMERA};
                Boolean rs = PermissionsUtils.checkPermissions(act, PERMISSIONS);
                // When the permission is missing only a settings dialog is shown; the picker does
                // not start and no JavaScript callback is made from here.
                if (rs == false) {
                    Log.i("pridanex", "没有获取到权限啊");
                    act.showMissingPermissionDialog("请点击 \"设置\"-\"权限\" -\"相机\"");
                } else {
                    Intent intent = new Intent(activity, PhotoPickerActivity.class);
                    Bundle bundle = new Bundle();
                    // Any count above 1 turns on multi-select; 1 keeps single selection.
                    bundle.putBoolean("is_multi_select", maxCount > 1);
                    bundle.putInt("max_select_size", maxCount);
                    bundle.putInt("maxWidth", maxWidth);
                    bundle.putInt("maxHeight", maxHeight);
                    bundle.putString("storeFolder", storeFolder);
                    bundle.putString("callbackId", callbackId);
                    bundle.putInt("requestCode", 10001);
                    bundle.putInt("jpgQuality", jpgQuality);
                    bundle.putBoolean("forceJPG", forceJPG);


                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, 10001);
                }
            }
        });
    }


}
