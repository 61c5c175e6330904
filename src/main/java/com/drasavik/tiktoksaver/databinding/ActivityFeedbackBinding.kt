/*
 * Holds the feedback screen's root and the four views the code touches. bind is the only way in,
 * because the constructor is private: it casts the given root and looks each child up by id once,
 * so callers reach them later as plain fields.
 */
package com.drasavik.tiktoksaver.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.drasavik.tiktoksaver.R
import com.google.android.gms.ads.AdView

/**
 * View binding of activity_feedback.xml, as the view binding generator writes it: the views the code uses.
 */
class ActivityFeedbackBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val backBtn: Button,
    @JvmField val feedbackEdit: EditText,
    @JvmField val sentBtn: Button,
    @JvmField val adView: AdView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The cast throws ClassCastException if the inflated root of this layout is not a
         * LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View) = ActivityFeedbackBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.back_btn),
            rootView.findViewById(R.id.feedback_edit),
            rootView.findViewById(R.id.sent_btn),
            rootView.findViewById(R.id.ad_view)
        )
    }
}
