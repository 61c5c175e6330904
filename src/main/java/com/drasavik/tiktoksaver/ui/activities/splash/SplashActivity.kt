/*
 * Keeps a splash screen up until the remote config signals it is ready, then opens the main
 * screen. A two-second countdown repeats, and each time it ends it checks a flag. An observer of
 * the shared companion LiveData sets that flag, and the app lifecycle listener posts to the
 * LiveData once.
 */
package com.drasavik.tiktoksaver.ui.activities.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.gyf.immersionbar.ImmersionBar
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.ui.activities.main.MainActivity

class SplashActivity : AppCompatActivity() {

    private var time: Long = 1000 * 2

    private var isFinishLoad = false

    /** The running round, cancelled when the splash is destroyed. */
    private var timer: CountDownTimer? = null

    companion object {
        val finishLoadUrlLiveData = MutableLiveData<Boolean>()
        var isFinishLoadUrl = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setupStatusBar()
        initTimer()
        // LiveData hands a new observer its latest value, so a signal posted before this screen
        // was created still sets the flag. A signal at 3.1 s gives a switch at the 4 s round end.
        finishLoadUrlLiveData.observe(this) {
            Log.d("getRemoteConfig", "Get finishLoadUrlLiveData")
            isFinishLoad = true
        }
    }

    // Restarts itself until the remote config has delivered the base URL
    fun initTimer() {
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                Log.d("getRemoteConfig", "Finish Timer")
                if (isFinishLoad) {
                    Log.d("getRemoteConfig", "reload timer")
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                } else {
                    Log.d("getRemoteConfig", "reload timer")
                    initTimer()
                }
            }

        }.start()
    }

    override fun onDestroy() {
        // Each restart replaces timer, so this cancels the newest round, which stops a later
        // restart or a start of the main screen.
        timer?.cancel()
        super.onDestroy()
    }

    private fun setupStatusBar() {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true)
            fullScreen(true)
            navigationBarEnable(false)
            statusBarColor(android.R.color.transparent)
            init()
        }.init()
    }
}
