/*
 * Shows an opened push notification inside a WebView. The title and alert text from the intent are
 * URL-encoded into the query of a bundled HTML page, so spaces, ampersands and non-ASCII text
 * survive. Any navigation the page tries opens the app's launch activity and closes this screen,
 * and the back key also closes it. The open is reported to JPush by its message id.
 */
package com.pridanex.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

public class NotifyActivity extends Activity {



    WebView webView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI(){

        webView = new WebView(this);
        webView.setBackgroundColor(2);

        webView.getSettings().setJavaScriptEnabled(true);

        // Every URL the page tries to load is intercepted and never loaded; returning true stops
        // the WebView from navigating.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

               // getLaunchIntentForPackage returns this app's launcher activity, so a tap in the
               // page brings the game up.
               Intent intent = NotifyActivity.this.getPackageManager()
                        .getLaunchIntentForPackage(NotifyActivity.this.getPackageName());
                NotifyActivity.this.startActivity(intent);
                NotifyActivity.this.finish();

                return true;
            }
        });

        Intent intent = this.getIntent();
        String title = "";
        String desc = "";
        if(null != intent){
            Bundle bundle = getIntent().getExtras();
            title  = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            desc = bundle.getString(JPushInterface.EXTRA_ALERT);
            JPushInterface.reportNotificationOpened(this, bundle.getString(JPushInterface.EXTRA_MSG_ID));
        }

        //添加webView页面
        webView.loadUrl("file:///android_asset/notify/notify.html?title="+Uri.encode(title)+"&desc="+ Uri.encode(desc));

        RelativeLayout.LayoutParams relLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Must run after the WebView is created, because the listener is attached to it.
        registerKey();

        addContentView(webView,relLayoutParams);

    }

    protected void  registerKey() {
        webView.setOnKeyListener(new View.OnKeyListener() {
                                     @Override
                                     public boolean onKey(View v, int keyCode, KeyEvent event) {

                                         Log.e("pridanex", "按了 按键");

                                         // Only the key release triggers finish, so one back press
                                         // closes the screen once; returning false lets the
                                         // default handling run as well.
                                         if (event.getAction() == KeyEvent.ACTION_UP) {
                                             switch (keyCode) {
                                                 case KeyEvent.KEYCODE_BACK:
                                                     NotifyActivity.this.finish();
                                                     break;

                                             }
                                         }
                                         return false;
                                     }
                                 });
    }
}
