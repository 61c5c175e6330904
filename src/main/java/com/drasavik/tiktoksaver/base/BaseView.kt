/*
 * Declares loader and message callbacks whose default bodies do nothing, so implementers override
 * only the ones they need.
 */
package com.drasavik.tiktoksaver.base

interface BaseView {
    fun onShowLoad() {}

    fun onHideLoad() {}

    fun onMessage(message: String) {}

}
