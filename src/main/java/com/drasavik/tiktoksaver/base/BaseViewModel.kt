/*
 * Holds state shared by view models: the loading and error LiveData that BaseFragment observes,
 * the host context, and a job that is cancelled in onCleared. isValidate checks Retrofit responses
 * and turns failures into errors. exceptionHandler catches coroutine failures and moves the
 * current start action into dispatchRetry, so retry() can run it again.
 */
package com.drasavik.tiktoksaver.base

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drasavik.tiktoksaver.data.models.ModelError
import com.drasavik.tiktoksaver.data.models.ModelLoading
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import retrofit2.Response

open class BaseViewModel : ViewModel() {
    var job: Job? = null

    val loading = MutableLiveData<ModelLoading>()
    val errorMessage = MutableLiveData<ModelError?>()
    val context = MutableLiveData<Context>()

    var startDispatchRequest: (() -> Unit)? = null
    var dispatchRetry: (() -> Unit)? = null

    val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        dispatchRetry = startDispatchRequest
        startDispatchRequest = null
        Log.d("CoroutineException", exception.localizedMessage)
        onError(ModelError(null, exception.localizedMessage))
    }

    fun <T> isValidate(response: Response<ApiResponse<T>>): Boolean {
        // Loading is cleared before the checks, so the loader is hidden on every outcome.
        val value = (loading.value ?: ModelLoading()).apply {
            loading = false
        }
        loading.value = value
        if (response.code() != 200) {
            onError(ModelError(response.code(), response.message() ?: ""))
            return false
        }
        // For example, an HTTP 200 whose body has msg "x" and code 5 reports error (5, "x"). A
        // null msg passes whatever the code is.
        if (response.body()?.msg != null && response.body()?.code != 0) {
            onError(ModelError(response.body()?.code, response.body()?.msg ?: ""))
            return false
        }
        loading.value = value
        return true
    }

    protected fun onError(error: ModelError?) {
        try {
            // An error with exactly this host-resolution message is not posted, but loading is
            // still reset.
            if ("Unable to resolve host \"com.drasavik.tiktoksaver\": No address associated with hostname" != error?.message)
                errorMessage.postValue(error!!)
            loading.value = (loading.value ?: ModelLoading()).apply {
                this.loading = false
            }
        } catch (e: Exception) {
        }
    }

    fun retry() {
        dispatchRetry?.invoke()
    }

    public override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
