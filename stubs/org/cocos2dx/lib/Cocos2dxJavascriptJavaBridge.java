/*
 * Stand-in for the Cocos2d-x script bridge (the script engine is not rebuilt here): each script
 * the Java side hands to the game is logged under the tag "evalString".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "evalString";

    public static int evalString(String value) {
        // Logged, not run, unlike Cocos2d-x.
        Log.i(TAG, value);
        return 0;
    }
}
