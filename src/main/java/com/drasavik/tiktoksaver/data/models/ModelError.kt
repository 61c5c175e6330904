package com.drasavik.tiktoksaver.data.models

/**
 * An error to show: the HTTP or API code (null for a failure without one) and its message.
 */
class ModelError(val code: Int?, val message: String?)
