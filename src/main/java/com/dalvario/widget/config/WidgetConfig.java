/*
 * Supplies a fixed preferences name; the context argument is not read.
 */
package com.dalvario.widget.config;

import android.content.Context;

public class WidgetConfig {
    public static String getPrefsName(Context context) {
        return "jobvest_58";
    }
}
