package com.drasavik.tiktoksaver.utils.load_dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * The loading dialog: a spinner that the user can't dismiss.
 */
class MyDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
