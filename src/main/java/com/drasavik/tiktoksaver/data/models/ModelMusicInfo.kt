/*
 * Serializable holder for a track's title, author and duration, each nullable.
 */
package com.drasavik.tiktoksaver.data.models

import java.io.Serializable

class ModelMusicInfo : Serializable {
    var title: String? = null
    var author: String? = null

    /** In seconds. */
    var duration: Int? = null
}
