/*
 * Gathers the gallery screen's views from one inflated layout into fields. bind fills them in a
 * single pass from the root: the header buttons and title, the pull-to-refresh wrapper around the
 * list, the empty-list text, the selection bar with its counter and cancel button, and the ad. The
 * caller passes in a root it has already inflated, and the fields stay fixed to those views.
 */
package com.drasavik.tiktoksaver.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.drasavik.tiktoksaver.R
import com.google.android.gms.ads.AdView

/**
 * View binding of activity_gallery.xml, as the view binding generator writes it: the views the code uses.
 */
class ActivityGalleryBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val backBtn: Button,
    @JvmField val titleText: TextView,
    @JvmField val moreBtn: Button,
    @JvmField val refresh: SwipeRefreshLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val containerPlug: TextView,
    @JvmField val containerSelected: LinearLayout,
    @JvmField val selectedText: TextView,
    @JvmField val cancelSelectedBtn: Button,
    @JvmField val adView: AdView
) : ViewBinding {
    /**
     * Typed as LinearLayout rather than View, so callers get the concrete root type without
     * casting.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Each findViewById searches the whole tree under the root, so the ids must be unique
         * within activity_gallery.xml. The cast fails with ClassCastException if that layout's
         * root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View) = ActivityGalleryBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.back_btn),
            rootView.findViewById(R.id.title_text),
            rootView.findViewById(R.id.more_btn),
            rootView.findViewById(R.id.refresh),
            rootView.findViewById(R.id.recycler_view),
            rootView.findViewById(R.id.container_plug),
            rootView.findViewById(R.id.container_selected),
            rootView.findViewById(R.id.selected_text),
            rootView.findViewById(R.id.cancel_selected_btn),
            rootView.findViewById(R.id.ad_view)
        )
    }
}
