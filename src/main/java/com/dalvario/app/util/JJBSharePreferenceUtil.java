/*
 * Adds nothing to PrefUtil, so it reads and writes the same preferences file.
 */
package com.dalvario.app.util;

import android.content.Context;

import com.dalvario.dgq.util.PrefUtil;

public class JJBSharePreferenceUtil extends PrefUtil {
    public JJBSharePreferenceUtil(Context context) {
        super(context);
    }
}
