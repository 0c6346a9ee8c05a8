/*
 * Stand-in for the analytics service's client (the analytics service is not rebuilt here): it
 * logs what it is told.
 */
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {
    private static final String TAG = "DCAgent";

    public static void initConfig(Context context, String appId, String channel) {
        Log.d(TAG, "initConfig " + appId + " " + channel);
    }

    public static void setReportMode(int mode) {
        Log.d(TAG, "setReportMode " + mode);
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    public static void onKillProcessOrExit() {
        Log.d(TAG, "onKillProcessOrExit");
    }
}
