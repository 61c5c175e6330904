/*
 * Plays one video URL from the launching intent in a VideoView with a MediaController. initViews
 * styles the bars with light status-bar text, reads the "videoUrl" extra and calls setupVideo.
 * onResume also calls setupVideo, so the player is reloaded from the URI and restarted on every
 * resume. onDestroy stops playback and hides the controller.
 */
package com.drasavik.tiktoksaver.ui.activities.play_video

import android.net.Uri
import android.util.Log
import android.widget.MediaController
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.gyf.immersionbar.ImmersionBar
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.base.BaseActivity
import com.drasavik.tiktoksaver.databinding.ActivityPlayVideoBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlayVideoActivity : BaseActivity<PlayVideoViewModel, ActivityPlayVideoBinding>(R.layout.activity_play_video) {
    override val viewModel by viewModel<PlayVideoViewModel>()
    override val binding by viewBinding<ActivityPlayVideoBinding>(CreateMethod.BIND)

    private var videoUrl: String? = null
    /**
     * Replaced by a new instance on each setupVideo call, and onDestroy hides only the latest one.
     */
    private var mediaController: MediaController? = null

    override fun listeners() {
        super.listeners()
        binding.backBtn.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Re-runs setupVideo on every resume, so returning to the screen reloads the video from its
     * URI with a fresh controller.
     */
    override fun onResume() {
        super.onResume()
        setupVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.videoView.stopPlayback()
        mediaController?.hide()
    }

    private fun setupVideo() {
        videoUrl?.let { video ->
            val videoUri = Uri.parse(video)
            binding.videoView.setVideoURI(videoUri)
            mediaController = MediaController(this)
            mediaController?.setAnchorView(binding.videoView)
            mediaController?.setMediaPlayer(binding.videoView)
            binding.videoView.setMediaController(mediaController)
            binding.videoView.start()
        }
    }

    override fun initViews() {
        super.initViews()
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(false)
            fullScreen(true)
            navigationBarEnable(false)
            statusBarColor(android.R.color.transparent)
            init()
        }.init()

        // A missing extra leaves videoUrl null, which makes setupVideo a no-op both here and in
        // onResume.
        videoUrl = intent?.extras?.getString("videoUrl")
        Log.d("DOWNLOAD", videoUrl ?: "")
        setupVideo()
    }
}
