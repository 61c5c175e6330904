/*
 * Binds the menu screen's back, instruction, feedback and policy buttons to fields, looked up once
 * from the inflated LinearLayout root.
 */
package com.drasavik.tiktoksaver.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.drasavik.tiktoksaver.R

/**
 * View binding of activity_menu.xml, as the view binding generator writes it: the views the code uses.
 */
class ActivityMenuBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val backBtn: Button,
    @JvmField val instructionBtn: Button,
    @JvmField val feedbackBtn: Button,
    @JvmField val policyBtn: Button
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The cast throws ClassCastException if the layout root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View) = ActivityMenuBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.back_btn),
            rootView.findViewById(R.id.instruction_btn),
            rootView.findViewById(R.id.feedback_btn),
            rootView.findViewById(R.id.policy_btn)
        )
    }
}
