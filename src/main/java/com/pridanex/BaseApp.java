/*
 * Application setup that preloads AsyncTask and then starts JPush from manifest metadata, unless
 * the target is TV or no key is set.
 */
package com.pridanex;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pridanex.utils.AppUtils;

public class BaseApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

        try{
            // Forces AsyncTask to load and initialise here, on the thread running onCreate.
            Class.forName("android.os.AsyncTask");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }

         Bundle bundle = AppUtils.getMetaData(this);

        String target_device = bundle.getString("TARGET_DEVICE");

        String JPUSH_APPKEY = bundle.getString("JPUSH_APPKEY");
        // Push is skipped for TARGET_DEVICE "tv" or a missing or empty key. A missing
        // TARGET_DEVICE throws here.
        if(target_device.equals("tv")||(JPUSH_APPKEY==null || JPUSH_APPKEY.equals(""))){
            Log.d(AppHelper.appTag,"Disable push function when project don't need.");
        }else{
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
        }
	}

}
