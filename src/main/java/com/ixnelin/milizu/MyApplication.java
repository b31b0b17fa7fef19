/*
 * Initializes the JUtils library with the application once, when the process starts.
 */
package com.ixnelin.milizu;

import android.app.Application;

import com.jude.utils.JUtils;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JUtils.initialize(this);
    }
}
