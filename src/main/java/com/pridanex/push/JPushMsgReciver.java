/*
 * Receives push-service and system broadcasts and acts on each one by its action. Network changes
 * and screen unlocks go to resumeJPush, which restarts the push service when a network exists but
 * is down. Custom messages are forwarded to the running game as a MESSAGE_RECEIVED_ACTION
 * broadcast, and an opened notification starts NotifyActivity with the original extras. Other push
 * events are only logged. sendLocalNotify keeps launch and last-notify times in launchData.txt as
 * JSON and posts a local notification whose text comes from application metadata, caching that
 * text in instance fields.
 */
package com.pridanex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.PushService;

import com.pridanex.AppHelper;
import com.pridanex.CocosBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushMsgReciver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Cached after the first metadata read in sendLocalNotify; only this receiver instance sees
	 * the cached values.
	 */
	private String localNotifyTitle = null;
	private String localNotifyDesc = null;
	private String isLocalNotify = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[JPushMsgReciver]\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d onReceive - " + intent.getAction());

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			resumeJPush(context);
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			Log.v(TAG, "\u89e3\u9501\u5c4f\u5e55\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d");
			resumeJPush(context);
		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[JPushMsgReciver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[JPushMsgReciver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[JPushMsgReciver] 接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[JPushMsgReciver] 接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[JPushMsgReciver] 用户点击打开了通知");

			//打开自定义的Activity
			Intent i = new Intent(context, NotifyActivity.class);
			// The whole push bundle is passed on so NotifyActivity can read the title, alert and
			// message id.
			i.putExtras(bundle);
			// NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
			// drops any activities above an existing NotifyActivity in that task.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);


		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[JPushMsgReciver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[JPushMsgReciver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[JPushMsgReciver] Unhandled intent ---------------------------------- " + intent.getAction());
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {

		// Messages that arrive while the game is not in the foreground are dropped, not queued.
		if (CocosBaseActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent(CocosBaseActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a non-empty JSON object; malformed JSON
			// is swallowed and the message still goes out without extras.
			if (!JPushUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {
				}

			}
			context.sendBroadcast(msgIntent);
		}
	}

	private void resumeJPush(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A null active network means nothing is done; only a known but disconnected network
		// triggers the restart.
		if (info != null) {

			if (!info.isConnected()) {
				// The service is stopped, the protect activity is opened in a new task, and then
				// the same intent starts the service again.
				Intent i = new Intent();
				i.setClass(context, PushService.class);
				context.stopService(i);

				Intent protectedIntent = new Intent();
				protectedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				protectedIntent.setClass(context.getApplicationContext(), pushProtectActivity.class);
				context.startActivity(protectedIntent);
				context.startService(i);

			}
		}
	}

	private void sendLocalNotify(Context context){
		String dateStr = AppHelper.readFileData(context,"launchData.txt");

		JSONObject json = null;
		long launchTime = 0;
		long localNotifyTime = 0;

		if(dateStr !=""){
			try {
				json = new JSONObject(dateStr);
				launchTime = json.getLong("launchTime");
				localNotifyTime = json.getLong("localNotifyTime");

			} catch (JSONException e) {
				e.printStackTrace();
				try {
					json = new JSONObject("{"+"\"launchTime\":0,\"localNotifyTime\":0}");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		long nowTime = System.currentTimeMillis();
		Log.v(TAG,"------------------------nowTime:"+nowTime+" / "+launchTime+" localNotifyTime:"+localNotifyTime+" notify duration"+(nowTime - localNotifyTime));

		// Two days in milliseconds: 2*24*60*60*1000 = 172,800,000, which fits in an int before
		// widening to long.
		long duration = 2*24*60*60*1000;

		if ((nowTime - launchTime) < duration || (nowTime - localNotifyTime) < duration){
			Log.v(TAG,"--------不需要提醒啦！！！");
		}
		try {
			// The current time is stored as the last notify time and the whole object is written
			// back, keeping its other keys.
			json.put("localNotifyTime",nowTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String launchDataStr = json.toString();
		// 写入
		 AppHelper.writeFileData(context,"launchData.txt",launchDataStr);

		 Log.v("pridanex","-----------------notify save time:"+launchDataStr);

		/***********获取本地化推送文案***********/
		if(localNotifyTitle == null || localNotifyDesc == null) {
			try {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				//获取数据
				String[] titles = applicationInfo.metaData.getString("localNotifyTitle").split("\\|");
				String[] localNotifyDescList = applicationInfo.metaData.getString("localNotifyDesc").split("\\|");

				// Picks an index from 0 to length minus 1; with 3 titles, a random value of 0.7
				// gives floor(2.1) = 2.
				int index = (int) Math.floor(Math.random() * titles.length);

				localNotifyTitle = titles[index].trim();
				localNotifyDesc = localNotifyDescList[index].trim();

				Log.v("pridanex", "localNotifyTitle:" + localNotifyTitle+"/ "+ localNotifyDesc +"  index is:"+index);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// Fallback text used when the package's own info cannot be read.
				localNotifyTitle = "好久不见啦！";
				localNotifyDesc = "快回来和朋友们一起开心的玩耍吧！";
			}
		}

		JPushLocalNotification ln =  new JPushLocalNotification();

		ln.setBuilderId(0);
		ln.setTitle(localNotifyTitle);
		ln.setContent(localNotifyDesc);

		ln.setNotificationId(1);

		ln.setBroadcastTime(System.currentTimeMillis());

		Map<String,Object> map = new HashMap<String,Object>();

		// The extras mark the notification as local and ask that a click open the app; they are
		// serialized as one JSON string.
		map.put("click", "openApp");
		map.put("local", true);

		ln.setExtras(new JSONObject(map).toString());

		JPushInterface.addLocalNotification(context, ln);


	}
}
