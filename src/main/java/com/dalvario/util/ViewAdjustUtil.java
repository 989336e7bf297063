package com.dalvario.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

public class ViewAdjustUtil {
    /**
     * True when the window draws under a translucent status bar.
     */
    public static boolean needAdjust(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * Adds the status bar's height to the view's top padding.
     */
    public static void adjust(View view) {
        Resources resources = view.getResources();
        int height = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
