/*
 * Bridges a Cocos2d-x game activity to Android services. onCreate reads manifest meta-data to
 * decide whether push is enabled, and that single flag then gates receiver registration, the
 * JPushInterface lifecycle calls and unregistration. Incoming push broadcasts are wrapped as JSON
 * and passed to the JavaScript side through onPushCMD on the GL thread, as is the environment
 * script from setAppJSBEnv. The class also handles a double-press back exit, DCAgent lifecycle
 * reporting, photo and camera activity results, and a settings dialog shown when a permission is
 * denied.
 */
package com.pridanex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dataeye.DCAgent;
import com.pridanex.photopicker.PhotoPicker;
import com.pridanex.push.JPushUtil;
import com.pridanex.share.CameraUtil;
import com.pridanex.share.ShareKit;
import com.pridanex.utils.AppUtils;
import com.pridanex.utils.PermissionsUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CocosBaseActivity extends Cocos2dxActivity {

	private String logtag ="pridanex";
	
	protected static String hostIpAddress = "0.0.0.0";

	/**
	 * Set before the super call in onResume and onPause, so it reflects the lifecycle as soon as
	 * those callbacks start.
	 */
	public static boolean isForeground = false;
	/**
	 * Only a default; onCreate rebuilds it from the installed package name, and both the
	 * receiver's filter and onReceive compare against the rebuilt value.
	 */
	public static String MESSAGE_RECEIVED_ACTION = "com.pridanex.play2math.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Because registration in onCreate and unregistration in onDestroy test this same flag, the
	 * receiver is only unregistered if it was registered.
	 */
	public boolean isPushEnabled=true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostIpAddress = getHostIpAddress();
		
		// Kept only if the package lookup below throws.
		String packageName="com.pridanex.play2math"; 
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This has to run before registerMessageReceiver, which builds its filter from this value.
		MESSAGE_RECEIVED_ACTION = packageName+".MESSAGE_RECEIVED_ACTION";
		Log.v(logtag,"MESSAGE_RECEIVED_ACTION:"+MESSAGE_RECEIVED_ACTION);
		Bundle data = AppUtils.getMetaData(this);
		String target_device =data.getString("TARGET_DEVICE");
		String JPUSH_APPKEY =data.getString("JPUSH_APPKEY");

		
		// Either condition alone turns push off, and an empty key counts the same as a missing
		// one.
		if (target_device.equals("tv") || JPUSH_APPKEY==null ||JPUSH_APPKEY.equals("")) {
			isPushEnabled=false;
		}
		if(isPushEnabled){
			registerMessageReceiver();
		}
		
		try {
			long now = System.currentTimeMillis();
			// Both fields start with the same launch timestamp.
			JSONObject launchData = new JSONObject("{\"launchTime\":" + now + ",\"localNotifyTime\":"+now+"}");
	        AppHelper.writeFileData(this,"launchData.txt", launchData.toString());
	        Log.v(logtag,"-create----------------launch save time:"+launchData.toString());
	        
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void registerKey() {
		// Only the key-up of Back is acted on, and the listener returns false, so the view still
		// receives the event.
		this.getGLSurfaceView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						keyBackExitApp();
						break;
					}
				}
				return false;
			}
		});
	}

	private long backLastTime;
	/**
	 * The first press records the time and shows a toast; a second press within 2000 ms exits. For
	 * example, presses at 10000 and 11500 ms differ by 1500, so the app exits, while a second
	 * press at 12500 differs by 2500 and only restarts the window.
	 */
	protected void keyBackExitApp() {
		if (System.currentTimeMillis() - backLastTime > 2000) {
		// 按第一次不允许返回
			backLastTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			DCAgent.onKillProcessOrExit();
			System.exit(0);

		}

	}
	
	
	@Override
    public void onResume(){
		isForeground = true;
        super.onResume(); 
        if(isPushEnabled){JPushInterface.onResume(this);}
        DCAgent.onResume(this); //统计
    }
    
    @Override
    public void onPause(){
		isForeground = false;
        super.onPause(); 
        if(isPushEnabled){JPushInterface.onPause(this);}
        DCAgent.onPause(this); //统计
    }
    
	@Override
	public void onStop() {
		super.onStop();
		// The exit report runs on every stop, not only when the process ends.
		DCAgent.onKillProcessOrExit();
	}

    public void onDestroy() {
        if(isPushEnabled){unregisterReceiver(pushMsgReceiver);}
        super.onDestroy();
    }
      
    public void registerMessageReceiver() {
        pushMsgReceiver = new PushMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // The permission argument limits delivery to senders that hold the package's JPUSH_MESSAGE
        // permission.
        registerReceiver(pushMsgReceiver, filter, getPackageName() + ".permission.JPUSH_MESSAGE", null);
    }
      
    private PushMsgReceiver pushMsgReceiver;
      
    public class PushMsgReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                Log.v(AppHelper.appTag, "message : " + message + "\n");
                // Empty extras become "{}", so the JSON parse below succeeds.
                if(JPushUtil.isEmpty(extras)){
                	  extras ="{}";
                } else{
                	 Log.v(AppHelper.appTag, "extras : " + extras + "\n");
                }
                JSONObject payload = new JSONObject();
                try {
                	// String.valueOf turns a missing message into the text "null" rather than
                	// leaving the key out.
                	payload.put("msg", String.valueOf(message));
                	try {
                		payload.put("extra", new JSONObject(extras));
                	} catch (JSONException e) {
                		Log.v(AppHelper.appTag, "extras is not a json object");
                		// Extras that are not a JSON object are replaced with an empty object, so
                		// the payload always carries an object under "extra".
                		payload.put("extra", new JSONObject());
                	}
                } catch (JSONException e) {
                	e.printStackTrace();
                }
                String jsonStr = payload.toString();
				// For message "hi" with extras {"a":1}, this sends {"msg":"hi","extra":{"a":1}}.
				onPushCMD(jsonStr);
            }
        }
    }
    
	/**
	 * Returns "" when the key is absent; the catch also covers a null meta-data bundle.
	 */
	public String getAppMetaStr(String name) {
		Bundle data = AppUtils.getMetaData(this);
		String value = "";
		try {
			value = "" + data.getString(name, "");
		} catch (Exception e) {
			Log.e("pridanex-android", "metadata is null or " + e.getMessage(), e);
		}
		return value;
	}
	
	public String getHostIpAddress() {
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "."
				+ ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// Requests RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

    public void setAppJSBEnv(){  
    	  // Scripts are evaluated on the GL thread, where the Cocos JavaScript bridge runs.
    	  runOnGLThread(new Runnable(){ 
            @Override  
            public void run() {
                String str = "window.android={";
                str+="apiLevel:"+AppHelper.getAPILevel()+"" ;
                str+="}";
                Cocos2dxJavascriptJavaBridge.evalString(str); 
            }  
          });  
    	  
    }
    
    /**
     * Default hooks that return no custom exit and do nothing; subclasses override them.
     */
    public boolean isCustomExit(){
		return  false;
    }
    public void doExit(){}
    
    public void onPushCMD(final String str){//通知js 有新的推送消息
        runOnGLThread(new Runnable(){ 
            @Override  
            public void run() {
                // Base64 with NO_WRAP yields a single line with no quotes or newlines, so any
                // payload text fits inside the single-quoted JS string literal; the JS handler
                // must decode it.
                String script ="if(window.onPushCMD!=null){window.onPushCMD('"+new String(Base64.encode(str.getBytes(), Base64.NO_WRAP))+"')}";
                Cocos2dxJavascriptJavaBridge.evalString(script);             
            }  
          });  
    }
 
      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);  
          
          switch (requestCode) {  
    	  		case 257:{  //拍照图片
    	  			if (resultCode != RESULT_OK) break;
    	  			String imgPath= CameraUtil.getResultPhotoPath(CocosBaseActivity.this, data,"/sdcard/pridanex/");
                    Log.v("weixin", "photo path is :" + imgPath);
                    ShareKit.getInstance().sendImgToWeixin(imgPath, ShareKit.isTimeline);
    	  			break;
    	  		}
	    	  case 10001: {// photo image back
		            // A cancel still reports success code 0, but with an empty list.
		            if(resultCode  == RESULT_CANCELED){
		                Log.v("cocos2d-x debug info", "photo picker, user canceled.");                
		                ArrayList<String> output = new ArrayList<String>();
		                PhotoPicker.onRecordEnd(0, output);
		            }else {
		                // When more than one photo may be chosen, the paths come back as a string
		                // list extra; otherwise the single result is a Uri whose path is wrapped
		                // in a one-element list.
		                if (PhotoPicker.maxCount > 1) {
		                    // 多张图片
		                    ArrayList<String> photos = data.getStringArrayListExtra("default_select_array");
		                    Log.v(logtag,photos.toString());
		                    PhotoPicker.onRecordEnd(0, photos);
		                } else {
		                    Uri uri=data.getExtras().getParcelable("output");
		                    ArrayList<String> output = new ArrayList<String>();
		                    output.add(uri.getPath());
		                    PhotoPicker.onRecordEnd(0, output);
		                }  
		             
		            }
		      }	
    	  	break;
        }   
          
      }


	public void onResp(BaseResp resp) {
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		}
	}

	public void onReq(BaseReq req) {
		Log.d("weixin_pay", "onReq1------------------------->" + "onPayFinish, errCode = " + req.toString());
		
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.d(logtag, "---onRequestPermissionsResult---");
		// Results for any other request code are only logged.
		if (requestCode == PermissionsUtils.PERMISSION_REQUEST_CODE) {
			if (PermissionsUtils.checkGrantStatus(grantResults)) {
				Log.d(logtag, "---权限授予---");

			} else {
				Log.d(logtag, "---权限拒绝---");
				showMissingPermissionDialog("请点击 \"设置\"-\"权限\"");
			}
		}
	}
	
	public void showMissingPermissionDialog(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CocosBaseActivity.this);
		builder.setMessage("当前应用需要对应的权限才能正常运行"  + "\n" + info +" 打开所需权限");
		builder.setTitle("需要获得您的许可");
		// With no cancel, Back and outside taps cannot dismiss the dialog; only the settings
		// button closes it.
		builder.setCancelable(false);

		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PermissionsUtils.startAppSettings(CocosBaseActivity.this);
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}
	
}
