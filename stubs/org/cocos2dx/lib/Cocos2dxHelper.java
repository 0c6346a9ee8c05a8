/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt here): it holds the
 * running engine activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
