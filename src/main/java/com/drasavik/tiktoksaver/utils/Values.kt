/*
 * Holds one process-wide mutable list of videos, empty at start.
 */
package com.drasavik.tiktoksaver.utils

import com.drasavik.tiktoksaver.data.models.ModelVideo

object Values {
    var listVideo: ArrayList<ModelVideo> = arrayListOf()
}
