package com.dalvario.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvario.app.util.JJBSharePreferenceUtil;

/**
 * On the home key, locks the app as the home screen's exitBy2Click does when
 * "default_close_gesture" is off.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JJBSharePreferenceUtil sharePrefUtil = new JJBSharePreferenceUtil(context);
        if ("homekey".equals(intent.getStringExtra("reason")) && !sharePrefUtil.getBoolean("default_close_gesture", true)) {
            BaseApp.getInstance().isLocked = true;
            sharePrefUtil.putBoolean("lockApp", true);
        }
    }
}
