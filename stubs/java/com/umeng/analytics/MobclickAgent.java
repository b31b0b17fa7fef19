// Stand-in for the Umeng analytics MobclickAgent: session calls that do nothing (no network).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
