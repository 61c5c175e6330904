/*
 * Robolectric tests of app start-up. SplashActivity must wait until remote config has set the API
 * base URL and key, then open MainActivity after its delay, and open nothing if destroyed before
 * that. A config with an empty domain makes getRemoteConfig give up after its retries and report
 * false.
 */
package com.drasavik.tiktoksaver

import android.os.Looper
import com.drasavik.tiktoksaver.data.repositories.access.DownloadRepository
import com.drasavik.tiktoksaver.ui.activities.main.MainActivity
import com.drasavik.tiktoksaver.ui.activities.splash.SplashActivity
import com.drasavik.tiktoksaver.utils.Settings
import com.drasavik.tiktoksaver.utils.getRemoteConfig
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AppStartTest : AppTestBase() {
    @Test
    fun splashOpensMainOnceRemoteConfigPointsTheApiAtTheServer() {
        // The base URL is set to something the server never has, so the wait below can only end
        // once remote config has really replaced it.
        Settings.baseUrl = "https://unset.example/"
        SplashActivity.isFinishLoadUrl = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // Both conditions are needed: the URL alone could change before the splash marks loading
        // as finished.
        waitFor { Settings.baseUrl == server.baseUrl && SplashActivity.isFinishLoadUrl }
        assertEquals(API_KEY, Settings.rapidKey)
        val repository = GlobalContext.get().get<DownloadRepository>()
        // Going through the Koin-provided repository proves the HTTP client was built with the new
        // base URL and key.
        val answer = runBlocking { repository.getInfo(link(PLAIN_VIDEO), 0) }.body()!!
        assertEquals("How to fold a paper boat", answer.data!!.title)

        // Nothing has started yet, because the splash waits on the main looper's clock before
        // opening Main.
        assertNull(started(splash))
        // Moves Robolectric's main looper clock forward two seconds and runs the tasks that fall
        // due, which includes the splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, started(splash)!!.component!!.className)

        // A splash left before its round ends opens nothing.
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Destroyed right after setup, so its pending start must be dropped. The four seconds
        // idled below cover any delay longer than the two used above.
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(started(left.get()))
    }

    @Test
    fun remoteConfigLackingAnApiValueEndsAfterItsRetries() {
        // Only rapidDomain is overridden; the other keys keep their default values.
        remoteConfig(extra = arrayOf("rapidDomain" to ""))
        try {
            var result: Boolean? = null
            // SharedPreferences mode 0 is MODE_PRIVATE.
            getRemoteConfig(app.getSharedPreferences("save", 0)) { result = it }
            waitFor { result != null }
            // false rather than null shows the callback did run, and only after the retries ran
            // out.
            assertEquals(false, result)
        } finally {
            // Restores the full config, because the config file is shared with every later test in
            // this JVM.
            remoteConfig()
        }
    }
}
