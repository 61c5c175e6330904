/*
 * Gives fragments that have no view model a loading dialog and toast messages through BaseView.
 * Both the dialog and the "save" SharedPreferences of the host activity are created in onCreate,
 * so every other method here depends on onCreate having run first.
 */
package com.drasavik.tiktoksaver.base

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.drasavik.tiktoksaver.utils.load_dialog.MyDialog
import es.dmoral.toasty.Toasty

open class BaseOldFragment : Fragment(), BaseView {
    lateinit var shared: SharedPreferences
    private lateinit var progressBar: MyDialog

    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shared = requireActivity().getSharedPreferences("save", Context.MODE_PRIVATE)
        progressBar = MyDialog(requireContext())
    }

    override fun onShowLoad() {
        super.onShowLoad()
        // activity!! throws when the fragment is detached, and unlike BaseFragment this call is
        // not wrapped in a try.
        if (!activity!!.isFinishing) {
            if (!progressBar.isShowing) {
                progressBar.show()
            }
        }
    }

    override fun onHideLoad() {
        super.onHideLoad()
        if (progressBar.isShowing) {
            progressBar.dismiss()
        }
    }


    override fun onDestroy() {
        if (progressBar.isShowing) {
            progressBar.cancel()
        }
        super.onDestroy()
    }

    /**
     * No message is shown while the host activity is finishing.
     */
    override fun onMessage(message: String) {
        if (activity!!.isFinishing)
            return
        if (toast?.view?.isShown == true) {
            toast?.cancel()
        }
        toast = Toasty.normal(requireContext(), message)
        toast?.show()
    }
}
