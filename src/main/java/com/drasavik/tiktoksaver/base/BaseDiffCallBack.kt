/*
 * DiffUtil callback for two BaseModel lists: items are matched by id, and contents by equals. An
 * item that keeps its id but changes a field is reported as a change, not as a removal followed by
 * an insertion.
 */
package com.drasavik.tiktoksaver.base

import androidx.recyclerview.widget.DiffUtil

class BaseDiffCallBack(
    var oldList: ArrayList<BaseModel>,
    var newList: ArrayList<BaseModel>,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
