/*
 * Sets up the process at startup: it fixes the app to light mode, initializes the TikTok open API,
 * starts Koin with four modules and registers a process-wide observer that toggles a foreground
 * flag. Koin has to be started before any activity injects its dependencies.
 */
package com.drasavik.tiktoksaver

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.drasavik.tiktoksaver.di.modules.appModule
import com.drasavik.tiktoksaver.di.modules.networkModule
import com.drasavik.tiktoksaver.di.modules.repositoryModule
import com.drasavik.tiktoksaver.di.modules.viewModelModule
import com.drasavik.tiktoksaver.utils.AppLifecycleListener
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    private var isRunningApp = false
    override fun onCreate() {
        // Set before super.onCreate and before any activity exists, so every AppCompat activity
        // created later starts in light mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate()
        TikTokOpenApiFactory.init(TikTokOpenConfig("YOUR_TIKTOK_CLIENT_KEY"))
        // BaseActivity injects SharedPreferences lazily from these modules, so any injection made
        // before this call would fail.
        startKoin()

        // Tracks whether the process is in the foreground
        AppLifecycleListener(
            this,
            getSharedPreferences("save", MODE_PRIVATE),
            { isRunningApp = true },
            { isRunningApp = false }
        ).also {
            // ProcessLifecycleOwner reports the whole app moving to the foreground or background,
            // not single activities, so the two lambdas above follow the process state.
            ProcessLifecycleOwner.get().lifecycle.addObserver(it)
        }
    }

    private fun startKoin() {
        startKoin {
            androidContext(this@App)
            modules(appModule, networkModule, repositoryModule, viewModelModule)
        }
    }

}
