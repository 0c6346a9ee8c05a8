/*
 * Reports whether external storage is mounted and gives its root path with a trailing slash.
 */
package com.pridanex.audio;

import android.os.Environment;
import android.util.Log;

public class StorageUtil {

	private static String TAG = StorageUtil.class.getName();

	/*** SD卡是否可用 */
	public static boolean isStorageAvailable() {
		boolean res = true;
		
		if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
			res = false;
			Log.v(TAG, "SD卡不可用");
		}
		
		return res;
	}

	/*** 获取SD卡根目录绝对路径 */
	public static String getSDPath() {
		// Returns null when storage is not mounted, so callers must check for it.
		return isStorageAvailable() ? (Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/") : null;
	}
}
