/*
 * Gathers the main screen's views into fields in one bind call. These are the link field as both
 * its Material TextInputLayout wrapper and the inner TextInputEditText, the get-info, menu and
 * TikTok buttons, the history list, the empty-history container with its image, and the native ad
 * template. The wrapper carries the field's error state, while the inner edit text holds the typed
 * link.
 */
package com.drasavik.tiktoksaver.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drasavik.tiktoksaver.R
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * View binding of activity_main.xml, as the view binding generator writes it: the views the code uses.
 */
class ActivityMainBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val getInfoBtn: Button,
    @JvmField val menuBtn: Button,
    @JvmField val tiktokBtn: Button,
    @JvmField val urlInput: TextInputLayout,
    @JvmField val urlEdit: TextInputEditText,
    @JvmField val recyclerHistory: RecyclerView,
    @JvmField val containerPlug: FrameLayout,
    @JvmField val plugImage: ImageView,
    @JvmField val myTemplate: TemplateView
) : ViewBinding {
    /**
     * Returns the same LinearLayout that bind was given.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * url_input and url_edit are looked up separately even though one sits inside the other,
         * so code can set errors on the wrapper and read text from the edit. A root that is not a
         * LinearLayout makes the cast throw.
         */
        @JvmStatic
        fun bind(rootView: View) = ActivityMainBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.get_info_btn),
            rootView.findViewById(R.id.menu_btn),
            rootView.findViewById(R.id.tiktok_btn),
            rootView.findViewById(R.id.url_input),
            rootView.findViewById(R.id.url_edit),
            rootView.findViewById(R.id.recycler_history),
            rootView.findViewById(R.id.container_plug),
            rootView.findViewById(R.id.plug_image),
            rootView.findViewById(R.id.my_template)
        )
    }
}
