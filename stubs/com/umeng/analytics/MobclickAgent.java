/*
 * Stand-in for the analytics service, which is not served: it only logs what it is given.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void a(boolean enabled) {
        Log.i("MobclickAgent", "enabled " + enabled);
    }

    public static void a(Context context, String event) {
        Log.i("MobclickAgent", "event " + event);
    }
}
