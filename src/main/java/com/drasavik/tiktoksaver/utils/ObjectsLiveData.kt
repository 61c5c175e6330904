/*
 * Process-wide LiveData holders, one per shared UI event, that any screen can post to or observe.
 */
package com.drasavik.tiktoksaver.utils

import androidx.lifecycle.MutableLiveData

object ObjectsLiveData {
    val multiSelected = MutableLiveData<Boolean>()
    val counterMultiSelected = MutableLiveData<Int>()
    val showOptionMenu = MutableLiveData<Boolean>()
    val successDeletedVideo = MutableLiveData<Boolean>()
    val moveToGallery = MutableLiveData<Boolean>()
}
