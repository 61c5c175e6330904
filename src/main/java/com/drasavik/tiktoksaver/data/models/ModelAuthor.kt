/*
 * Serializable holder for a video author's display nickname, nullable when absent.
 */
package com.drasavik.tiktoksaver.data.models

import java.io.Serializable

class ModelAuthor : Serializable {
    var nickname: String? = null
}
