/*
 * Reacts to app lifecycle start and stop events by running caller-supplied callbacks, and on each
 * start fetches the remote config again. Once the fetch reports back, it points the dynamic
 * Retrofit client at the current base URL. The first time only, it also posts the signal the
 * splash screen waits for.
 */
package com.drasavik.tiktoksaver.utils

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.drasavik.tiktoksaver.di.modules.DynamicRetrofit
import com.drasavik.tiktoksaver.ui.activities.splash.SplashActivity
import org.koin.java.KoinJavaComponent

class AppLifecycleListener(
    val context: Context,
    val shared: SharedPreferences,
    val onStart: () -> Unit,
    val onStop: () -> Unit
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        onStart.invoke()
        // The result flag is ignored: after the retries run out the callback gets false, yet the
        // default base URL from Settings is still applied and the splash is still released.
        getRemoteConfig(shared) {
            KoinJavaComponent.getKoin().get<DynamicRetrofit>().setUrl(Settings.baseUrl)
            if (SplashActivity.isFinishLoadUrl) return@getRemoteConfig
            Log.d("getRemoteConfig", "Set finishLoadUrlLiveData")
            SplashActivity.isFinishLoadUrl = true
            SplashActivity.finishLoadUrlLiveData.postValue(true)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        val appRunning = isAppRunning(context, context.packageName)
        if (appRunning) {
            onStop.invoke()
        }
    }

    fun isAppRunning(context: Context, packageName: String): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = activityManager.runningAppProcesses
        procInfos?.forEach {
            if (it.processName == packageName) {
                return true
            }
        }
        return false
    }
}
