/*
 * Stand-in for the status-bar library, which is not served: a(activity) takes the screen, b sets
 * whether its content fits the system windows, and a() makes the status bar translucent.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class e {
    private final Activity activity;
    private boolean fitsSystemWindows;

    private e(Activity activity) {
        this.activity = activity;
    }

    public static e a(Activity activity) {
        return new e(activity);
    }

    public e b(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    public void a() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
    }
}
