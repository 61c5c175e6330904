/*
 * Callback interface with three no-argument actions: delete, share and select.
 */
package com.drasavik.tiktoksaver.utils

interface MoreCallback {
    fun onDelete()
    fun onShare()
    fun onSelect()
}
