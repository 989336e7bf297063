/*
 * Wraps a Context to return the localized backup reminder text from the string resources.
 */
package com.dalvario.app.user_info;

import android.content.Context;

import com.dalvario.app.R;

public class Backup_remind_info {
    private final Context context;

    public Backup_remind_info(Context context) {
        this.context = context;
    }

    public String getContent() {
        return context.getString(R.string.backup_remind);
    }
}
