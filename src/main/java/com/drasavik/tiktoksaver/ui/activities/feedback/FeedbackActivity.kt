/*
 * Runs the feedback screen. The send button rejects empty text, and otherwise passes sendEmail a
 * body made of the text plus the device name and the Android and app versions, addressed to
 * Settings.email with the app name as subject. The back button calls onBackPressed. In initViews
 * the status bar is made transparent with dark icons and full screen, then a banner ad is loaded.
 * Both listeners and initViews call super first, so BaseActivity's setup runs before this
 * screen's.
 */
package com.drasavik.tiktoksaver.ui.activities.feedback

import android.os.Build
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.gyf.immersionbar.ImmersionBar
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.base.BaseActivity
import com.drasavik.tiktoksaver.databinding.ActivityFeedbackBinding
import com.drasavik.tiktoksaver.utils.Settings
import com.drasavik.tiktoksaver.utils.getDeviceName
import com.drasavik.tiktoksaver.utils.sendEmail
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedbackActivity : BaseActivity<FeedbackViewModel, ActivityFeedbackBinding>(R.layout.activity_feedback) {
    override val viewModel: FeedbackViewModel by viewModel()
    override val binding: ActivityFeedbackBinding by viewBinding(CreateMethod.BIND)
    override fun listeners() {
        super.listeners()
        binding.backBtn.setOnClickListener {
            onBackPressed()
        }
        binding.sentBtn.setOnClickListener {
            // Only a fully empty text is rejected here; text made only of spaces passes and is
            // sent.
            if (binding.feedbackEdit.text.toString().isEmpty()) {
                onMessage(getString(R.string.description_not_empty))
                return@setOnClickListener
            }
            // For the text "Crash on save" the body is "Crash on save", a blank line, then "Phone:
            // …", "Android ver: …" and "App ver: 1.6.6 ", each on its own line.
            val msg: String = binding.feedbackEdit.text.toString() + "\n\nPhone: " + getDeviceName() + "\nAndroid ver: " + Build.VERSION.RELEASE + "\nApp ver: 1.6.6 "
            sendEmail(this, Settings.email, getString(R.string.app_name), msg)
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
        // The ads SDK is initialized before the request is built and loaded into adView.
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)

    }

}
