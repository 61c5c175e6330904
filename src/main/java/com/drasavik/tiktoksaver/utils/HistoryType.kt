/*
 * History categories, each carrying a fixed integer id from 1 to 4.
 */
package com.drasavik.tiktoksaver.utils

enum class HistoryType(val id:Int) {
    ALL(1), AUDIO(2), VIDEO(3), DOWNLOAD(4)
}
