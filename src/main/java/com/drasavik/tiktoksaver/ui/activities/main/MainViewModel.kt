package com.drasavik.tiktoksaver.ui.activities.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.base.BaseViewModel
import com.drasavik.tiktoksaver.data.models.ModelLoading
import com.drasavik.tiktoksaver.data.models.ModelNewVideo
import com.drasavik.tiktoksaver.data.repositories.access.DownloadRepository
import com.github.dhaval2404.form_validation.rule.NonEmptyRule
import com.github.dhaval2404.form_validation.validation.FormValidator
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

class MainViewModel(private val repository: DownloadRepository) : BaseViewModel() {
    val infoLiveData = MutableLiveData<ModelNewVideo?>()

    /**
     * An empty link field fails with url_not_valid shown as the field's error.
     */
    fun isValidate(urlInput: TextInputLayout): Boolean {
        val formValidator = FormValidator.getInstance()
        formValidator.addField(urlInput, NonEmptyRule(R.string.url_not_valid))
        return formValidator.validate()
    }

    /**
     * Asks the API for the video, with HD; an error goes to errorMessage and the request is kept
     * for retry().
     */
    fun getInfo(url: String) {
        loading.value = ModelLoading(true)
        startDispatchRequest = { getInfo(url) }
        job = viewModelScope.launch(exceptionHandler) {
            val response = repository.getInfo(url, 1)
            if (isValidate(response)) {
                infoLiveData.value = response.body()?.data
            }
        }
    }
}
