package com.drasavik.tiktoksaver.databinding

import android.view.View
import android.widget.ScrollView
import androidx.viewbinding.ViewBinding
import com.drasavik.tiktoksaver.R

/**
 * View binding of activity_instruction.xml, as the view binding generator writes it: the views the code uses.
 */
class ActivityInstructionBinding private constructor(
    private val rootView: ScrollView
) : ViewBinding {
    override fun getRoot(): ScrollView = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = ActivityInstructionBinding(
            rootView as ScrollView
        )
    }
}
