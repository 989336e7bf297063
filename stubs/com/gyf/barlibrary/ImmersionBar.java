/*
 * Stand-in for the status-bar library, which is not served in this package: with(activity) takes
 * the screen, fitsSystemWindows sets whether its content fits the system windows, and init()
 * makes the status bar translucent.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean fitsSystemWindows;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    public void init() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
    }
}
