/*
 * Drives MainActivity under Robolectric against the base class's local server, through the base
 * helpers getInfo, openSheet, link, started and waitFor. Most tests open the info sheet for a
 * catalogue id and check the intent the activity starts next. Others check history rows, the
 * external buttons, the promo container and the back confirmation. Network answers arrive off the
 * main thread, so assertions on them sit behind waitFor. Settings and remote config are global, so
 * tests that change them restore them in finally blocks.
 */
package com.drasavik.tiktoksaver

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drasavik.tiktoksaver.data.models.ModelNewGallery
import com.drasavik.tiktoksaver.ui.activities.gallery.GalleryActivity
import com.drasavik.tiktoksaver.ui.activities.main.MainActivity
import com.drasavik.tiktoksaver.ui.activities.menu.MenuActivity
import com.drasavik.tiktoksaver.ui.activities.play_video.PlayVideoActivity
import com.drasavik.tiktoksaver.utils.HistoryType
import com.drasavik.tiktoksaver.utils.Settings
import com.drasavik.tiktoksaver.utils.getRemoteConfig
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTestBase() {
    /**
     * JUnit makes a new test-class instance for each test method, so every test lazily gets its
     * own freshly set-up activity.
     */
    private val main: MainActivity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * The as? cast yields null when no dialog was shown or the latest one is not a bottom sheet,
     * which is what the assertNull checks rely on.
     */
    private val sheet get() = ShadowDialog.getLatestDialog() as? BottomSheetDialog

    private fun getInfo(url: String) = getInfo(main, url)

    private fun openSheet(id: String) = openSheet(main, link(id)) as BottomSheetDialog

    /**
     * The !! makes a missing id fail right at lookup, not at a later null dereference.
     */
    private fun <T : View> BottomSheetDialog.view(id: Int): T = findViewById(id)!!

    @Test
    fun validLinkOpensTheInfoSheetWithTheVideosData() {
        val sheet = openSheet(HD_VIDEO)
        assertEquals("00:15", sheet.view<TextView>(R.id.time).text)
        assertEquals("runner_anna", sheet.view<TextView>(R.id.author).text)
        assertEquals("Morning run by the river", sheet.view<TextView>(R.id.name).text)
        // HD_VIDEO offers an HD file, so the HD choice is shown. PLAIN_VIDEO below does not, so
        // the same button is GONE.
        assertEquals(View.VISIBLE, sheet.view<View>(R.id.down_hd_no_video_btn).visibility)

        sheet.dismiss()
        assertEquals(View.GONE, openSheet(PLAIN_VIDEO).view<View>(R.id.down_hd_no_video_btn).visibility)
    }

    @Test
    fun invalidLinksAreRefusedBeforeAnyRequest() {
        // Empty input is caught by form validation, which puts the error on the input layout.
        getInfo("")
        assertEquals(main.getString(R.string.url_not_valid), main.findViewById<TextInputLayout>(R.id.url_input).error)
        // Non-empty text passes the empty check, clearing the layout error, and is refused by a
        // toast instead.
        getInfo("not a link")
        assertEquals(main.getString(R.string.url_not_valid), ShadowToast.getTextOfLatestToast())
        assertNull(main.findViewById<TextInputLayout>(R.id.url_input).error)
        // A well-formed link on another host fails the next check with its own message.
        getInfo("https://example.org/video/$HD_VIDEO")
        assertEquals(main.getString(R.string.not_tiktok_url), ShadowToast.getTextOfLatestToast())
        assertNull(sheet)
    }

    @Test
    fun apiErrorsAreShownAndOpenNoSheet() {
        getInfo(link("123"))
        // The request is asynchronous, so the test waits for the toast. Id 123 is not in the
        // catalogue, and the API's msg is shown verbatim.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Url parsing is failed! Please check url.", ShadowToast.getTextOfLatestToast())

        Settings.rapidKey = "wrong"
        try {
            getInfo(link(HD_VIDEO))
            // The latest toast still reads the first message until a second one appears, hence the
            // count of 2.
            waitFor { ShadowToast.shownToastCount() == 2 }
            // A wrong key gives HTTP 403, and the toast shows the status text, not the JSON
            // message.
            assertEquals("Forbidden", ShadowToast.getTextOfLatestToast())
        } finally {
            Settings.rapidKey = API_KEY
        }
        assertNull(sheet)
    }

    @Test
    fun downloadOpensTheGalleryWithOneRowPerChoice() {
        val sheet = openSheet(HD_VIDEO)
        sheet.view<View>(R.id.download_btn).performClick()
        // With no box checked the download is refused and nothing starts.
        assertEquals(main.getString(R.string.must_selected), ShadowToast.getTextOfLatestToast())
        assertNull(started(main))

        sheet.view<View>(R.id.down_music_btn).performClick()
        sheet.view<View>(R.id.down_hd_no_video_btn).performClick()
        sheet.view<View>(R.id.down_with_video_btn).performClick()
        sheet.view<View>(R.id.download_btn).performClick()

        val gallery = started(main)!!
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(HistoryType.DOWNLOAD.id, gallery.getIntExtra("type", 0))
        @Suppress("UNCHECKED_CAST")
        val models = gallery.getSerializableExtra("newModels") as ArrayList<ModelNewGallery>
        val media = "${server.baseUrl}media/$HD_VIDEO"
        // The list follows a fixed order of watermarked, HD, then music, even though music was
        // clicked first.
        assertEquals(listOf("${media}_wm.mp4", "${media}_hd.mp4", "$media.mp3"), models.map { it.uri })
        // Only the mp3 row is flagged as music.
        assertEquals(listOf(false, false, true), models.map { it.isMusic })
        // Each model carries the fetched video data, so the music row can show its title.
        assertEquals("Fresh start", models[2].data!!.musicInfo!!.title)

        // After a download the URL field is emptied, the sheet closed and its checkboxes reset, so
        // the next sheet starts unchecked.
        assertEquals("", main.findViewById<TextView>(R.id.url_edit).text.toString())
        assertFalse(sheet.isShowing)
        assertFalse(sheet.view<MaterialCheckBox>(R.id.music_check).isChecked)
    }

    @Test
    fun watchPlaysTheVideoFromItsUrl() {
        openSheet(PLAIN_VIDEO).view<View>(R.id.watch_video_btn).performClick()
        val play = started(main)!!
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        // Watch passes the plain play URL, not the HD or watermarked one, under videoUrl.
        assertEquals("${server.baseUrl}media/$PLAIN_VIDEO.mp4", play.getStringExtra("videoUrl"))
    }

    @Test
    fun historyRowsOpenTheGalleryOfTheirType() {
        val history = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_history)
        // The history list is filled asynchronously, so the test waits until all three rows are
        // bound.
        waitFor { history.childCount == 3 }
        // Row position picks the type: 0 is ALL, 1 AUDIO and 2 VIDEO.
        listOf(HistoryType.ALL, HistoryType.AUDIO, HistoryType.VIDEO).forEachIndexed { position, type ->
            history.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            val gallery = started(main)!!
            assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
            assertEquals(type.id, gallery.getIntExtra("type", 0))
        }
    }

    @Test
    fun videoAppButtonOpensTheAppOrElseItsSite() {
        main.findViewById<View>(R.id.tiktok_btn).performClick()
        // With the app not installed, the button falls back to opening the site.
        assertEquals("https://www.tiktok.com", started(main)!!.dataString)

        // Registers a package with a launcher activity in the shadow package manager, so the app's
        // launch intent now resolves and the next click targets that component.
        val app = ComponentName(Settings.tiktokPackage, "${Settings.tiktokPackage}.Main")
        val packages = shadowOf(main.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = app.packageName })
        packages.addActivityIfNotPresent(app)
        packages.addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        main.findViewById<View>(R.id.tiktok_btn).performClick()
        assertEquals(app, started(main)!!.component)
    }

    @Test
    fun promoContainerFollowsTheRedirectFromRemoteConfig() {
        // Publishes a container config, fetches it and waits for the callback, so Settings holds
        // the promo before the plug view is clicked.
        fun promo(redirect: JSONObject) {
            remoteConfig(extra = arrayOf("myContainerAdMain" to JSONObject().put("show", true).put("redirect", redirect)))
            var done = false
            getRemoteConfig(app.getSharedPreferences("save", 0)) { done = true }
            waitFor { done }
            main.findViewById<View>(R.id.container_plug).performClick()
        }
        try {
            promo(JSONObject().put("isPlayMarket", true).put("packageName", "org.example.promo"))
            // isPlayMarket true turns packageName into a store details link.
            assertEquals("https://play.google.com/store/apps/details?id=org.example.promo", started(main)!!.dataString)
            promo(JSONObject().put("isPlayMarket", false).put("url", "https://example.org/promo"))
            assertEquals("https://example.org/promo", started(main)!!.dataString)
        } finally {
            // Both are reset so that no other test sees the promo container.
            remoteConfig()
            Settings.myContainerAdMain = null
        }
    }

    @Test
    fun menuButtonOpensTheMenu() {
        main.findViewById<View>(R.id.menu_btn).performClick()
        assertEquals(MenuActivity::class.java.name, started(main)!!.component!!.className)
    }

    @Test
    fun backAsksBeforeLeavingAndLeavesWithoutAnAd() {
        main.onBackPressed()
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        // Back only asks; the activity keeps running until an answer is given.
        assertFalse(main.isFinishing)
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The click's work is posted to the main looper, so it is drained before isFinishing is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(main.isFinishing)

        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
        // Leaving finishes the activity with no interstitial ad held.
        assertNull(main.mInterstitialAd)
    }
}
