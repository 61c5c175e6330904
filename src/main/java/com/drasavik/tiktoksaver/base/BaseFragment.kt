/*
 * Gives fragments a shared setup built around a view model. Once the view exists, it creates a
 * loading dialog, stores the host activity in the view model, and runs the subclass hooks in a
 * fixed order. It then observes the view model's loading and error LiveData. Loading changes show
 * or hide the dialog, and error messages that are not empty are shown as a toast, cancelling one
 * that is still visible. Subclasses supply the binding and view model, and SharedPreferences are
 * fetched lazily from the Koin scope on first use.
 */
package com.drasavik.tiktoksaver.base

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.drasavik.tiktoksaver.utils.load_dialog.MyDialog
import es.dmoral.toasty.Toasty
import org.koin.android.ext.android.getKoinScope

abstract class BaseFragment<ViewModel : BaseViewModel, Binding : ViewBinding>(@LayoutRes layout: Int) : Fragment(layout), BaseView {
    private lateinit var progressBar: MyDialog

    private var toast: Toast? = null

    protected abstract val binding: Binding
    val TAG = tag
    protected abstract val viewModel: ViewModel
    val shared: SharedPreferences by lazy {
        getKoinScope().get<SharedPreferences>()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is created only here, so the loader calls assume onViewCreated has already
        // run; onDestroy checks for it.
        progressBar = MyDialog(requireContext())
        // The activity is stored before any hook runs, so it is already set when initViews and the
        // later hooks are called.
        viewModel.context.value = requireActivity()
        initViews()
        setupViews()
        initAdapters()
        listeners()
        responseObserve()
        // The observers are attached last, after every subclass hook has run.
        observe()
    }


    private fun observe() {
        // The view is the lifecycle owner, so these observers go with the view.
        viewModel.loading.observe(viewLifecycleOwner) {
            if (it.loading) {
                onShowLoad()
            } else {
                onHideLoad()
            }
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            val message = it?.message
            // A null or empty message produces no toast.
            if (!message.isNullOrEmpty()) {
                onMessage(message)
            }
        }
    }

    fun getViewModel1(): ViewModel = viewModel


    open fun initViews() {}

    open fun listeners() {}

    open fun setupViews() {}
    open fun responseObserve() {}

    open fun initAdapters() {}


    override fun onShowLoad() {
        super.onShowLoad()
        // Exceptions here are ignored, including the one activity!! throws when the fragment has
        // no activity, so a show that fails leaves no dialog and no error.
        try {
            if (!activity!!.isFinishing) {
                if (!progressBar.isShowing) {
                    progressBar.show()
                }
            }
        } catch (e: Exception) {
        }
    }


    override fun onHideLoad() {
        super.onHideLoad()
        if (progressBar.isShowing) {
            progressBar.dismiss()
        }
    }


    override fun onDestroy() {
        if (::progressBar.isInitialized && progressBar.isShowing) {
            progressBar.cancel()
        }
        super.onDestroy()
    }

    override fun onMessage(message: String) {
        if (activity!!.isFinishing)
            return
        // A toast from this fragment that is still on screen is cancelled first, so a new message
        // replaces it instead of queueing behind it.
        if (toast?.view?.isShown == true) {
            toast?.cancel()
        }
        toast = Toasty.normal(requireContext(), message)
        toast?.show()
    }

}
