/*
 * Shows history entries in a RecyclerView as cards, each with a background color and an icon, and
 * reports taps back to the owner by position. Data is only ever appended: submitList adds to the
 * existing list and signals just the new range, so cards already shown are not rebound.
 */
package com.drasavik.tiktoksaver.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.data.models.ModelHistory

class AdapterHistory(
    val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: ArrayList<ModelHistory> = arrayListOf()

    /**
     * Appends rather than replaces: with 3 items present and 2 submitted, data grows to 5 and
     * positions 3 and 4 are reported as inserted. Submitting the same list twice shows its entries
     * twice.
     */
    fun submitList(arrays: ArrayList<ModelHistory>) {
        // Captured before addAll so that it marks the index where the new items start.
        val currentSize = data.size
        data.addAll(arrays)
        notifyItemRangeInserted(currentSize, arrays.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HolderHistory(
            LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val modelHistory = data[position]
        (holder as HolderHistory).apply {
            container.setCardBackgroundColor(modelHistory.color)
            icon.setImageResource(modelHistory.icon)
            itemView.setOnClickListener {
                // Passes the position from bind time, and the caller finds the entry by that
                // index.
                onItemClick.invoke(position)
            }
        }
    }


    /**
     * The !! on each lookup throws while the holder is being created if item_history lacks either
     * view id.
     */
    class HolderHistory(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container = itemView.findViewById<CardView>(R.id.container)!!
        val icon = itemView.findViewById<ImageView>(R.id.icon)!!
    }

}
