package com.pridanex.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened while the push service restarts, so the app has a foreground screen for that moment; it
 * closes itself at once.
 */
public class pushProtectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing inside onCreate, right after super, means no content view is ever set.
        finish();
    }
}
