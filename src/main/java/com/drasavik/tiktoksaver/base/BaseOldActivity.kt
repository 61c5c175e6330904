/*
 * Gives activities a loading dialog and toast messages through BaseView. onCreate opens the
 * private "save" SharedPreferences and builds the dialog, so the loader, message and destroy calls
 * rely on onCreate having run first. Showing is skipped while the activity is finishing or when
 * the dialog is already up.
 */
package com.drasavik.tiktoksaver.base

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.drasavik.tiktoksaver.utils.load_dialog.MyDialog
import es.dmoral.toasty.Toasty

open class BaseOldActivity : AppCompatActivity(), BaseView {
    lateinit var shared: SharedPreferences
    private lateinit var progressBar: MyDialog
    private var toast: Toast? = null
    private var isFirstUnAuthorization = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirstUnAuthorization = true
        shared = getSharedPreferences("save", Context.MODE_PRIVATE)
        progressBar = MyDialog(this)

    }


    override fun onShowLoad() {
        super.onShowLoad()
        if (!isFinishing) {
            if (!progressBar.isShowing) {
                progressBar.show()
            }
        }
    }

    override fun onHideLoad() {
        if (progressBar.isShowing) {
            progressBar.dismiss()
        }
    }

    override fun onMessage(message: String) {
        if (isFinishing)
            return
        // A toast that is still visible is cancelled before a new one is shown, so messages
        // replace each other instead of stacking.
        if (toast?.view?.isShown == true) {
            toast?.cancel()
        }
        toast = Toasty.normal(this, message)
        toast?.show()
    }

    override fun onDestroy() {
        if (progressBar.isShowing) {
            progressBar.cancel()
        }
        super.onDestroy()
    }

}
