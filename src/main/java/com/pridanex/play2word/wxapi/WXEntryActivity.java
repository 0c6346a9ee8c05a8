/*
 * Runs the base entry activity's onCreate handling, then finishes at once, leaving no screen open.
 */
package com.pridanex.play2word.wxapi;

import android.os.Bundle;

import com.pridanex.share.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
