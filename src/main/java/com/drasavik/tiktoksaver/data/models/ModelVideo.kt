/*
 * Mutable video or music entry extending BaseModel; every parameter has a default, so it can be
 * built with no arguments.
 */
package com.drasavik.tiktoksaver.data.models

import android.net.Uri

import com.drasavik.tiktoksaver.base.BaseModel

import java.io.File

class ModelVideo(
    var title: String? = null,
    var uri: Uri? = null,
    var duration: String? = null,
    var date: String? = null,
    var author: String? = null,
    var size: String? = null,
    var file: File? = null,
    var isMusic: Boolean = false,
    var isSelected: Boolean? = false,
    var isDownloader: Boolean? = false,
) : BaseModel()
