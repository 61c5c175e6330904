/*
 * Base class for activities that pair an optional ViewModel with a view binding. onCreate calls
 * the hooks in a fixed order (initViews, setupViews, listeners, initAdapters, the base observers,
 * then responseObserve), so a subclass overrides only the stages it needs. The base observers turn
 * the ViewModel's loading state into a progress dialog and its error messages into toasts.
 */
package com.drasavik.tiktoksaver.base

import android.content.SharedPreferences
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.drasavik.tiktoksaver.utils.load_dialog.MyDialog
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.cancel
import org.koin.android.ext.android.inject

abstract class BaseActivity<ViewModel : BaseViewModel, Binding : ViewBinding>(layout: Int) :
    AppCompatActivity(layout), BaseView {

    /**
     * Nullable: when it is null, the context handoff and both base observers are skipped.
     */
    protected abstract val viewModel: ViewModel?
    protected abstract val binding: Binding

    private lateinit var progressBar: MyDialog

    private var toast: Toast? = null
    /**
     * Resolved from Koin on first access, so it depends on App having called startKoin.
     */
    val shared: SharedPreferences by inject()
    var isFirstLoad = true

    open fun initViews() {}

    open fun setupViews() {}

    open fun listeners() {}

    open fun initAdapters() {}

    open fun responseObserve() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before observe(), because onShowLoad and onHideLoad use it without a check.
        progressBar = MyDialog(this)
        isFirstLoad = true
        viewModel?.context?.value = this
        initViews()
        setupViews()
        listeners()
        initAdapters()
        observe()
        responseObserve()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the ViewModels held by this activity's store on every destroy, including one
        // caused by a configuration change.
        viewModelStore.clear()
        lifecycleScope.cancel()
    }

    override fun onMessage(message: String) {
        if (isFinishing) return
        // Cancels a toast that is still visible so that a new message replaces it and is not
        // queued behind it.
        if (toast?.view?.isShown == true) toast?.cancel()
        toast = Toasty.normal(this, message)
        toast?.show()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Empties the bundle after super has written to it, so none of that saved state is kept.
        outState.clear()
    }

    private fun observe() {
        viewModel?.loading?.observe(this) {
            if (it.loading) {
                onShowLoad()
            } else {
                onHideLoad()
            }
        }
        viewModel?.errorMessage?.observe(this) {
            // Null or empty messages are ignored; this check is what lets the !! on the next line
            // pass.
            if (!it?.message.isNullOrEmpty()) {
                onMessage(it?.message!!)
            }
        }
    }

    override fun onShowLoad() {
        super.onShowLoad()
        try {
            // No dialog is shown while the activity is finishing, and any exception from show is
            // swallowed.
            if (!isFinishing) {
                if (!progressBar.isShowing) {
                    progressBar.show()
                }
            }
        } catch (_: Exception) {
        }
    }

    override fun onHideLoad() {
        super.onHideLoad()
        if (progressBar.isShowing) {
            progressBar.dismiss()
        }
    }
}
