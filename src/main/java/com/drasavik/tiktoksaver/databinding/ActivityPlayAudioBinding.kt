package com.drasavik.tiktoksaver.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.viewbinding.ViewBinding
import com.drasavik.tiktoksaver.R

/**
 * View binding of activity_play_audio.xml, as the view binding generator writes it: the views the code uses.
 */
class ActivityPlayAudioBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val backBtn: Button,
    @JvmField val videoView: VideoView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = ActivityPlayAudioBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.back_btn),
            rootView.findViewById(R.id.video_view)
        )
    }
}
