/*
 * Shows a short toast through the application instance, so no activity is needed.
 */
package com.dalvario.common.utils;

import android.widget.Toast;

import com.dalvario.base.BaseApp;

public class ToastUtil {
    public static void showToast(String text) {
        Toast.makeText(BaseApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
