/*
 * Shared setup for the Robolectric tests. Before each test it grants storage permissions, runs the
 * androidx startup provider, roots external storage just above Downloads and empties
 * FileProvider's cache of roots; after each test it stops Koin. The companion holds one lazily
 * started VideoInfoServer for the whole test JVM, plus a temp JSON file that remoteConfig rewrites
 * with the API address, key and other settings. Helpers drive Main's get-info flow, poll the main
 * looper until a condition holds, and read back started intents and the app's download folder.
 */
package com.drasavik.tiktoksaver

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.startup.InitializationProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import videoinfo.VideoInfoServer

/**
 * Starts the app as Android does (App, then the startup provider), with remote config pointing it
 * at the video-info API stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Robolectric makes a fresh App for each test, so this is read each time rather than stored.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startApp() {
        // Reading the lazy server starts it once and writes the config file before the startup
        // initializers run below.
        server
        // Without these grants, the app's reads and writes in Downloads would be refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // This runs the app's androidx startup initializers, as installing the app on a device
        // would.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.drasavik.tiktoksaver.androidx-startup")
        // As on a device, Downloads lies in the external storage root (FileProvider's external-path),
        // and each test has its own storage, so FileProvider's cached roots are dropped.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The parent of Downloads becomes the external storage root, so Downloads sits directly
        // under it as FileProvider's paths expect.
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Koin allows one global start, so each test stops it so the next App can start it again.
     */
    @After
    fun stopApp() = stopKoin()

    /**
     * Polls for up to 15 seconds and throws IllegalStateException("timed out") past that.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs the main-thread tasks already posted, so LiveData updates and callbacks from
            // background work arrive.
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep leaves time for network and download threads to make progress
            // between checks.
            Thread.sleep(10)
        }
    }

    /** Main's get-info button, for the link typed in. */
    fun getInfo(main: Activity, url: String) {
        // Sets the text directly, as typing would, before pressing the button.
        main.findViewById<TextView>(R.id.url_edit).text = url
        main.findViewById<View>(R.id.get_info_btn).performClick()
    }

    /** Main's get-info flow, up to the info sheet. */
    fun openSheet(main: Activity, url: String): Dialog {
        getInfo(main, url)
        // Waits until a bottom sheet is the latest dialog and is showing. An earlier dialog of
        // another kind would not satisfy the wait.
        waitFor { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Robolectric removes the intent as it returns it, so each call gives the next started
     * activity or null.
     */
    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * The same folder that getMediasFolder reads: Downloads/<app_name>.
     */
    fun downloads() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name))

    companion object {
        const val API_KEY = "test-key"
        const val HD_VIDEO = "7300000000000000001"
        const val PLAIN_VIDEO = "7300000000000000002"
        // Deleted when the JVM exits; every test in the run shares it.
        val configFile: File = File.createTempFile("remote-config", ".json").also { it.deleteOnExit() }
        // lazy starts the server once per JVM, whichever test touches it first.
        val server by lazy {
            // The server serves the stubs/catalog files with API_KEY and a 50 ms delay per chunk.
            VideoInfoServer(File("stubs/catalog"), API_KEY, chunkDelayMs = 50).also {
                // The system property points the config at this file before its first write.
                System.setProperty("remote.config.file", configFile.path)
                remoteConfig(it)
            }
        }

        // Builds a TikTok-style link from a video id; HD_VIDEO and PLAIN_VIDEO are the ids used.
        fun link(id: String) = "https://www.tiktok.com/@someone/video/$id"

        // The defaults use the shared server. Each extra pair is put after the defaults, so
        // JSONObject.put replaces a default key with the same name.
        fun remoteConfig(api: VideoInfoServer = server, vararg extra: Pair<String, Any>) {
            val config = JSONObject()
                .put("rapidBaseUrl", api.baseUrl)
                .put("rapidKey", API_KEY)
                .put("rapidDomain", "127.0.0.1")
                .put("emailFeedback", "support@example.org")
                .put("policyUrl", "https://example.org/policy")
                .put("visibleAd", true)
            extra.forEach { (key, value) -> config.put(key, value) }
            // The whole file is rewritten, so keys from an earlier call never linger.
            configFile.writeText(config.toString())
        }
    }
}
