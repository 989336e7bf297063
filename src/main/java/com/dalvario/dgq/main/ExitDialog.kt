package com.dalvario.dgq.main

import android.app.AlertDialog
import android.content.Context
import com.dalvario.app.R

/**
 * Asks before the first exit: one button runs action and closes, the other only closes.
 */
class ExitDialog(context: Context, action: () -> Unit) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.exit_message))
        setButton(BUTTON_POSITIVE, context.getString(R.string.exit_action)) { _, _ -> action() }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.exit_cancel)) { _, _ -> }
    }
}
