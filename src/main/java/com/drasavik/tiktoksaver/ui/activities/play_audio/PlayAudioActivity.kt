/*
 * Plays one audio URL, taken from the launching intent, inside a VideoView. initViews styles the
 * system bars with dark status-bar text, reads the "audioUrl" extra and then calls setupAudio.
 * setupAudio attaches a MediaController and starts playback, and onDestroy stops playback and
 * hides that controller. The back button only calls onBackPressed.
 */
package com.drasavik.tiktoksaver.ui.activities.play_audio

import android.net.Uri
import android.util.Log
import android.widget.MediaController
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.gyf.immersionbar.ImmersionBar
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.base.BaseActivity
import com.drasavik.tiktoksaver.databinding.ActivityPlayAudioBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlayAudioActivity : BaseActivity<PlayAudioViewModel, ActivityPlayAudioBinding>(R.layout.activity_play_audio) {
    override val viewModel by viewModel<PlayAudioViewModel>()
    override val binding by viewBinding<ActivityPlayAudioBinding>(CreateMethod.BIND)

    /**
     * Null until initViews reads the extra, and it stays null when the intent carries no
     * "audioUrl" string, in which case setupAudio does nothing.
     */
    private var audioUrl: String? = null
    /**
     * Created only by setupAudio, so it is still null in onDestroy if no URL was given.
     */
    private var mediaController: MediaController? = null

    override fun listeners() {
        super.listeners()
        binding.backBtn.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.videoView.stopPlayback()
        mediaController?.hide()
    }

    private fun setupAudio() {
        // The VideoView doubles as the audio player, and the controller is anchored to it and
        // drives it through the MediaController.MediaPlayerControl interface that VideoView
        // implements.
        audioUrl?.let { audio ->
            val audioUri = Uri.parse(audio)
            binding.videoView.setVideoURI(audioUri)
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
            statusBarDarkFont(true)
            fullScreen(true)
            navigationBarEnable(false)
            statusBarColor(android.R.color.transparent)
            init()
        }.init()

        // This must be set before setupAudio runs, because setupAudio reads only this field.
        audioUrl = intent?.extras?.getString("audioUrl")
        Log.d("DOWNLOAD", audioUrl ?: "")
        setupAudio()
    }
}
