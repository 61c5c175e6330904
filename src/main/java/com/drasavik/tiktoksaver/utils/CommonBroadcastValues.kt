/*
 * String constants naming broadcasts for multi-select on, off and count, option menu visibility, a
 * finished video delete and a move to the gallery.
 */
package com.drasavik.tiktoksaver.utils

object CommonBroadcastValues {
    const val BROADCAST_MULTI_SELECT_ON = "broadcastMultiSelectOn"
    const val BROADCAST_MULTI_SELECT_OFF = "broadcastMultiSelectOff"
    const val BROADCAST_MULTI_SELECT_COUNTER = "broadcastMultiSelectCounter"
    const val BROADCAST_IS_SHOW_OPTION_MENU = "broadcastIsShowOptionMenu"
    const val BROADCAST_VIDEO_SUCCESS_DELETE = "broadcastVideoSuccessDelete"
    const val BROADCAST_MOVE_TO_GALLERY = "broadcastMoveToGallery"
}
