package com.drasavik.tiktoksaver.base

/**
 * The video-info API's answer: code 0 with data on success, otherwise a non-zero code and msg.
 */
class ApiResponse<T>(
    var code: Int? = null,
    var msg: String? = null,
    var data: T? = null
)
