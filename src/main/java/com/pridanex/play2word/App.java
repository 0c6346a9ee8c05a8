/*
 * Application class that adds no startup work beyond BaseApp's onCreate.
 */
package com.pridanex.play2word;

import com.pridanex.BaseApp;

public class App extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
