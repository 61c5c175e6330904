/*
 * Groups string key constants; each value is the constant's name in camel case.
 */
package com.drasavik.tiktoksaver.utils

object CommonSharedValues {
    const val SAVE = "save"
    const val IS_NOT_FIRST_LOAD = "isNotFirstLoad"
    const val IS_SHOW_RATE = "isShowRate"
    const val IS_ENABLED_OPEN_ADB = "isEnabledOpenAdb"
    const val IS_COUNT_DOWNLOADING = "isCountDownloading"
}
