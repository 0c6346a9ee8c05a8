/*
 * Static helpers that reach the running Cocos2d-x activity or context through Cocos2dxActivity and
 * Cocos2dxHelper. They cover network checks, logging, updates and APK install, storage, dialogs,
 * push alias and tags, sharing, analytics setup, exit and restart, and text-to-speech. Work that
 * touches views is posted to the UI thread with runOnUiThread. Results for the script side are
 * posted to the GL thread and run as script text through Cocos2dxJavascriptJavaBridge.evalString,
 * while sharing calls run on fresh background threads. Most methods look up the activity on each
 * call, so that activity must already exist when they run.
 */
package com.pridanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dataeye.DCAgent;
import com.pridanex.share.ShareKit;
import com.pridanex.tts.TTSTool;
import com.pridanex.utils.AppUpdateHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppHelper {
	/**
	 * Log tag that every Log call in this class writes under.
	 */
	static public String appTag = "pridanex";
	
	/**
	 * Reports whether the active network is available. It returns false when there is no active
	 * network or when any exception is thrown while querying it.
	 */
	static public boolean isNetAvailable(){
		boolean isAvailable = false;
		try{
			ConnectivityManager conMng = (ConnectivityManager)Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conMng.getActiveNetworkInfo();
			if(net!=null){
				isAvailable = net.isAvailable();
			}
			
			Log.v(appTag,"isNetAvalible:"+isAvailable);
		}catch(Exception e){
			isAvailable = false;
		}
		return isAvailable;
	}

    /**
     * Returns "none" when there is no active network or the lookup throws. TYPE_WIFI gives "wifi",
     * TYPE_MOBILE gives "mobile", and every other connection type also falls through to "wifi".
     */
    static public String getNetworkType(){
        String type = "none";
        try{
            ConnectivityManager conMng = (ConnectivityManager)Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conMng.getActiveNetworkInfo();
            if(net!=null){
                type = net.getType()==ConnectivityManager.TYPE_WIFI?"wifi":net.getType()==ConnectivityManager.TYPE_MOBILE?"mobile":"wifi";
            }
        }catch(Exception e){
        }
        return type;
    }

	/**
	 * Picks the log level from a case-insensitive type code: e, w, d and i map to their levels,
	 * "wt" maps to Log.wtf, and any other value logs at verbose.
	 */
	static public void log(String type,String tag,String info){
		if(    type.equalsIgnoreCase("e"))        Log.e(appTag,info);
		else if(type.equalsIgnoreCase("w"))         Log.w(appTag,info);
		else if(type.equalsIgnoreCase("d"))   Log.d(appTag,info);
		else if(type.equalsIgnoreCase("i"))     Log.i(appTag,info);
		else if(type.equalsIgnoreCase("wt"))   Log.wtf(appTag,info);
		else
			Log.v(appTag,info);
	}
	
	/**
	 * The helper is built and called on the UI thread because it is given the activity and may
	 * show UI.
	 */
	static public void updateAppDialog(final String downloadUrl, final String apkName,final String info,final boolean isForce){
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppUpdateHelper.getInstance(Cocos2dxHelper.getActivity()).updateDialog(downloadUrl, apkName, info,isForce);
			}
		});

	}

	static public void updateApp(final String downloadUrl, final String apkName,final boolean isForce){
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppUpdateHelper.getInstance(Cocos2dxHelper.getActivity()).update(downloadUrl, apkName, isForce);
			}
		});

	}

	/**
	 * Returns true only when the archive's versionCode is strictly greater than the installed
	 * app's. For example, installed 5 and archive 6 gives true, while an equal or older archive
	 * gives false, as does a lookup that throws NameNotFoundException.
	 */
	static public boolean isNeedInstall(String apkPath){
        boolean install = false;
		Context context = Cocos2dxActivity.getContext();
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
		int archiveVersionCode = packageInfo.versionCode;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int installedVersionCode = pinfo.versionCode;

            if (installedVersionCode < archiveVersionCode) {
                install = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return install;
	}

	static public void installApk(final String apkPath){
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Uri apkUri = Uri.parse("file://"+apkPath);
				Intent intent =new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.setType("application/vnd.android.package-archive");
				intent.setData(apkUri);
				// setData and setType each clear the other field, so this combined call is what
				// leaves the intent holding both the URI and the package-archive MIME type.
				intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
				// NEW_TASK is needed because the activity is started from a Context obtained
				// statically, not from an activity's own call path.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Context context = Cocos2dxActivity.getContext();
				context.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Returns a directory on external storage when it is mounted, creating it if needed. A leading
	 * slash is added when missing, so "game/data" becomes <external>/game/data. Without mounted
	 * storage, saveRoot is ignored and the app's internal files directory is returned.
	 */
	static public String getAppRootDir(String saveRoot){
        String root;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdCardDir = Environment.getExternalStorageDirectory();
            if(saveRoot.indexOf("/")!=0) saveRoot = "/"+saveRoot;
			String appPath = sdCardDir.getPath() + saveRoot;
			File newdir = new File(appPath);
			if(!newdir.exists()) {
				newdir.mkdirs();
			}
            root = newdir.getPath();
        }else{
			Context context = Cocos2dxActivity.getContext();
			File filesDir = context.getFilesDir();
			root = filesDir.getPath();
		}
        return root;
	}
	
	static public String getUUID(){
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	/**
	 * imgPath is a path inside the APK assets, not on the file system. The asset is decoded to a
	 * Bitmap and inserted into MediaStore images with the given title and an empty description.
	 * Any exception, such as a missing asset, leaves the result false.
	 */
	static public boolean saveImageToAlbum(String imgPath,String title){
		boolean isOK = false;
		Context context = Cocos2dxActivity.getContext();
		ContentResolver cr = context.getContentResolver();
		try {
			AssetManager assetManager = context.getAssets();
			InputStream is = assetManager.open(imgPath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			MediaStore.Images.Media.insertImage(cr, bitmap, title, "");
			isOK = true;
		} catch (Exception e) {
		}

		return isOK;
	}
	
	
	/**
	 * pkgName and className are the package and class of the target component. Returns false if
	 * the launch throws, for example when the component is not found.
	 */
	static public boolean openIntent(String pkgName,String className){
		Intent intent = new Intent();
		boolean isOK = false;
		try {
			ComponentName cmp = new ComponentName(pkgName, className);  
			intent.setAction(Intent.ACTION_MAIN);  
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			
			// The cast assumes the Cocos2d-x context is an Activity. A failed cast is caught the
			// same way as a failed launch.
			Activity activity = (Activity)Cocos2dxActivity.getContext();
			activity.startActivityForResult(intent, 0);
			isOK = true;
		}catch (Exception e) {
		}
		return isOK;
	}
	
	/**
	 * A normal exit first reports the exit to the analytics agent and then ends the process. The
	 * activity's doExit is used instead only when it is a CocosBaseActivity with isCustomExit set.
	 * If the cast or the call throws, the code falls back to the normal exit.
	 */
	static public void exitApp() {
        try {
            CocosBaseActivity player = (CocosBaseActivity)Cocos2dxHelper.getActivity();
            if (!player.isCustomExit()) {
				DCAgent.onKillProcessOrExit();
				System.exit(0);
			}else{
				player.doExit();
			}
        } catch (Exception e) {
        	DCAgent.onKillProcessOrExit();
        	System.exit(0);
        }
    }

    /**
     * Always returns the fixed value 6; it does not query the device's SDK level.
     */
    static public int getAPILevel(){
        return 6;
    }

    /**
     * Maps the SIM operator code to a label. Codes 46000, 46002 and 46007 share one label, while
     * 46001 and 46003 each have their own. Any other code, or a null code, returns the empty
     * string.
     */
    static public String getSimOperator(){
        String operatorType = "";
        TelephonyManager telManager = (TelephonyManager)Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        if(operator == null){
            operatorType = "";
        }else{
            if(operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                operatorType = "china_mobile";//中国移动
            }else if(operator.equals("46001")) {
                operatorType = "china_unicom";//中国联通
            }else if(operator.equals("46003")) {
                operatorType = "china_telecom";//中国电信
            }
            Log.v(AppHelper.appTag,"运营商是:"+operator+ "  /operatorType: "+operatorType);
        }
        return operatorType;
    }

    /**
     * Splits tagsStr on commas into a set, so "a,b,a" yields {a, b}; null or empty input gives an
     * empty set. An empty alias is turned into null before being passed to JPush.
     */
    static public void setPushAliasAndTags(String alias,String tagsStr){
        final CocosBaseActivity activity = (CocosBaseActivity)Cocos2dxHelper.getActivity();
        Set<String> tags = new HashSet<String>();
        if(tagsStr!=null && !tagsStr.equals("")){
            String[] tagsArray = tagsStr.split(",");
            for (int i = 0; i < tagsArray.length; i++) {
                tags.add(tagsArray[i]);
            }
        }
        if("".equals(alias)) alias=null;
        JPushInterface.setAliasAndTags(activity, alias, tags,  new TagAliasCallback() {
            @Override
            public void gotResult(int rescode, String alias, Set<String> tags) {
                Log.v(appTag, "gotResult rescode:" + rescode);
                Log.v(appTag, "" + alias);
                // The callback result is moved to the GL thread because evalString runs script in
                // the Cocos2d-x engine.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The set's toString, such as "[a, b]", is stripped of its brackets to
                        // give "a, b". HashSet order is not fixed, so the tag order may differ
                        // from the input.
                        String str = tags.toString();
                        str = str.replace("[", "");
                        str = str.replace("]", "");
                        String json = "{\"type\":\"setAliasAndTags\",\"code\":"+ rescode +",\"alias\":\""+ alias +"\",\"tags\":\""+ str +"\"}";
                        Log.v(appTag,json);
                        // The JSON is Base64-encoded with NO_WRAP so that it sits on one line with
                        // no quotes inside the single-quoted script string.
                        String msg = "if(window.onPushCallBack!=null){" +  "window.onPushCallBack('" + new String(Base64.encode(json.getBytes(),Base64.NO_WRAP)) + "')" + "}";
                        Cocos2dxJavascriptJavaBridge.evalString(msg);
                    }
                });
            }
        });
    }

    /**
     * MODE_PRIVATE replaces any existing file with this name. The text is encoded with the
     * platform default charset, while readFileData decodes it as UTF-8.
     */
    static public void writeFileData(Context ctx,String fileName,String message){
        try{
            FileOutputStream fout = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                byte [] bytes = message.getBytes();
                fout.write(bytes);
            } finally {
                fout.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from available() and decodes the bytes read in a single call as UTF-8. The
     * empty string is returned when the file is missing or reading fails.
     */
    static public String readFileData(Context ctx,String fileName){
        String res="";
        try{
            FileInputStream fin = ctx.openFileInput(fileName);
            try {
                int length = fin.available();
                byte [] buffer = new byte[length];
                fin.read(buffer);
                res = EncodingUtils.getString(buffer, "UTF-8");
            } finally {
                fin.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    static public void toast(final String msg,final boolean isLong) {
        final Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it. Each button calls back into
     * script with the id and true or false; for example, callbackName "onOk" and id "7" give
     * if(onOk){onOk("7",true)}. The cancel button is added only when cancelLabel is non-empty.
     */
    static public void showDialog(final String title,final String msg,final String confirmLabel,final String cancelLabel,final String callbackName,final String callbackId) {
        final Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(msg);
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setPositiveButton(confirmLabel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callJsFun("if(" + callbackName + "){" + callbackName + "(\"" + callbackId + "\",true)}");
                            }
                        });
                if(!cancelLabel.equals("")){
                    builder.setNegativeButton(cancelLabel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    callJsFun("if(" + callbackName + "){" + callbackName + "(\"" + callbackId + "\",false)}");
                                }
                            });
                }
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
    }


    /**
     * Returns the same ShareKit availability check as isShareAvailable.
     */
    static public boolean isWXAppInstalled(){
        return ShareKit.getInstance().isAvailable();
    }

    static public boolean isShareAvailable(){
        return ShareKit.getInstance().isAvailable();
    }

    /**
     * Runs on a new thread and chooses one payload in priority order: a non-empty url sends a web
     * link, otherwise a non-empty image sends the image, otherwise the description is sent as
     * text.
     */
    static public void share(final String url,final String title,final String description,final String image,final boolean isTimeline,final String snsType){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(url!=null && !url.equals("")) {
                    ShareKit.getInstance().sendWebToWeixin(url, title, description, image, isTimeline);
                }else if(image!=null && !image.equals("")){
                    ShareKit.getInstance().sendImgToWeixin(image, isTimeline);
                }else{
                    ShareKit.getInstance().sendTextToWeixin(description, isTimeline);
                }
            }
        }).start();
    }

    static public void sharePhoto(final String photoSavePath,final String photoSaveName,final String maskImgPathOrUrl,final boolean isTimeline,final String snsType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareKit.getInstance().sendPhotoToWeixin(photoSavePath, photoSaveName, isTimeline);
            }
        }).start();
    }

    /**
     * snsType is placed inside single quotes and isSucceeded appears as the literal true or false
     * in the script call.
     */
    static public void onShareResult(final String snsType,final boolean isSucceeded){
        final CocosBaseActivity activity = (CocosBaseActivity)Cocos2dxHelper.getActivity();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String msg = "if(window.onShareCallback!=null){" +  "window.onShareCallback('" + snsType + "',"+ isSucceeded  + ")" + "}";
                Cocos2dxJavascriptJavaBridge.evalString(msg);
            }
        });
    }

    /**
     * getPackageInfo throws for a package that is not installed, and the catch turns that into
     * false.
     */
    static public boolean checkAppInstalled(String packageName) {
        boolean isInstall = false;
        CocosBaseActivity activity = (CocosBaseActivity)Cocos2dxHelper.getActivity();
        try{
            PackageInfo pi = activity.getPackageManager().getPackageInfo(packageName, 0);
            if(pi!=null){
                isInstall = true;
            }
        }catch(Exception e){
            isInstall = false;
        }
        return isInstall;
    }

    /**
     * Hops to the GL thread so that evalString runs the script on the engine's thread.
     */
    static public void callJsFun(final String msg){
        final CocosBaseActivity activity = (CocosBaseActivity)Cocos2dxHelper.getActivity();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(msg);
            }
        });
    }

    static public void setMultipleTouchEnabled(final boolean multipleTouchEnabled){
        final CocosBaseActivity activity = (CocosBaseActivity)Cocos2dxHelper.getActivity();
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getGLSurfaceView().setMultipleTouchEnabled(multipleTouchEnabled);
            }
        });
    }

    /**
     * configStr must be a JSON object. CHANNEL is read even when no analytics id is present.
     * WX_APP_ID, when present, initialises ShareKit. DC_APP_ID initialises the analytics agent
     * with that channel, and the agent's debug mode is then switched off.
     */
    static public void initPluginSettings(String configStr){
        JSONObject config = JSON.parseObject(configStr);
        String CHANNEL = config.getString("CHANNEL");
        if (config.containsKey("WX_APP_ID")) {
            String WX_APP_ID = config.getString("WX_APP_ID");
            ShareKit.getInstance().init(WX_APP_ID);
        }
        if (config.containsKey("DC_APP_ID")) {
            String DC_APP_ID = config.getString("DC_APP_ID");
            String DC_APP_REPORT_MODE = config.getString("DC_APP_REPORT_MODE");
            Context context = Cocos2dxActivity.getContext();
            DCAgent.initConfig(context,DC_APP_ID,CHANNEL);
            if (DC_APP_REPORT_MODE != null && DC_APP_REPORT_MODE.equals("DC_AFTER_LOGIN")) {
                // report mode: after login
                DCAgent.setReportMode(2);
            }
            DCAgent.setDebugMode(false);
        }
    }

    static public void restartApp(){
        final CocosBaseActivity activity = (CocosBaseActivity)Cocos2dxHelper.getActivity();
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context ctx = Cocos2dxActivity.getContext();
                PackageManager pm = ctx.getPackageManager();
                // The package's launcher intent is turned into a restart intent that clears the
                // task. The new activity is started before the current process exits.
                Intent intent = pm.getLaunchIntentForPackage(ctx.getPackageName());
                ComponentName cn = intent.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                ctx.startActivity(mainIntent);
                Runtime.getRuntime().exit(0);
            }
        });
    }

    /**
     * speak and init run on the UI thread, while TTS_getStatus reads the status directly on the
     * calling thread.
     */
    static public void TTS_speak(final String text){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTSTool tts = TTSTool.getInstance();
                tts.speak(text);
            }
        });


    }

    static public void TTS_init(final String language,final String local){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTSTool tts = TTSTool.getInstance();
                tts.init(language,local);
            }
        });
    }

    static public int TTS_getStatus(){
        TTSTool tts = TTSTool.getInstance();
        return tts.getTTSStatus();
    }



}
