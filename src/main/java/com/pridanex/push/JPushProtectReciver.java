/*
 * Broadcast receiver with an empty onReceive, so every broadcast delivered to it is ignored.
 */
package com.pridanex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushProtectReciver extends BroadcastReceiver {
	private static final String TAG = "JPushProtectReciver";
	@Override
	public void onReceive(Context context, Intent intent) {
	

	}


}
