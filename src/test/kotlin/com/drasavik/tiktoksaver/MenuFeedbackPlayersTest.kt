/*
 * Exercises the menu, the feedback form and both players under Robolectric. Each test sets up a
 * fresh activity through open, clicks views by id and checks the intent reported by started.
 * Policy URL and support email reach Settings asynchronously, so the tests wait for them before
 * clicking. closesOnBack ends each flow by pressing the screen's back button and draining the
 * looper before checking that the activity finishes.
 */
package com.drasavik.tiktoksaver

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.drasavik.tiktoksaver.ui.activities.feedback.FeedbackActivity
import com.drasavik.tiktoksaver.ui.activities.instruction.InstructionActivity
import com.drasavik.tiktoksaver.ui.activities.menu.MenuActivity
import com.drasavik.tiktoksaver.ui.activities.play_audio.PlayAudioActivity
import com.drasavik.tiktoksaver.ui.activities.play_video.PlayVideoActivity
import com.drasavik.tiktoksaver.utils.Settings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MenuFeedbackPlayersTest : AppTestBase() {
    /**
     * The default intent has no extras, which the players' empty case relies on.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)) =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.closesOnBack() {
        click(R.id.back_btn)
        // Drained so that a finish posted by the click has run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(isFinishing)
    }

    @Test
    fun menuRowsOpenInstructionFeedbackAndThePolicyFromRemoteConfig() {
        val menu = open(MenuActivity::class.java)
        menu.click(R.id.instruction_btn)
        assertEquals(InstructionActivity::class.java.name, started(menu)!!.component!!.className)
        // Sets InstructionActivity up to show that it starts without throwing.
        open(InstructionActivity::class.java)
        menu.click(R.id.feedback_btn)
        assertEquals(FeedbackActivity::class.java.name, started(menu)!!.component!!.className)
        // The policy URL arrives asynchronously; clicking earlier would open whatever Settings
        // held before.
        waitFor { Settings.policyUrl == "https://example.org/policy" }
        menu.click(R.id.policy_btn)
        val policy = started(menu)!!
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals("https://example.org/policy", policy.dataString)
        menu.closesOnBack()
    }

    @Test
    fun feedbackMailsTheTextWithDeviceLinesOrRefusesAnEmptyOne() {
        val feedback = open(FeedbackActivity::class.java)
        // An empty text is refused with a toast and starts no intent.
        feedback.click(R.id.sent_btn)
        assertEquals(feedback.getString(R.string.description_not_empty), ShadowToast.getTextOfLatestToast())
        assertNull(started(feedback))

        waitFor { Settings.email == "support@example.org" }
        feedback.findViewById<TextView>(R.id.feedback_edit).text = "Works well"
        feedback.click(R.id.sent_btn)
        // The started intent is a chooser that wraps the mail intent in EXTRA_INTENT.
        val mail = started(feedback)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf("support@example.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Video Saver", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is the text, a blank line, then phone, Android and app lines; the trailing
        // space after the version must match exactly.
        assertEquals(
            "Works well\n\nPhone: ${Build.MANUFACTURER} ${Build.MODEL}\nAndroid ver: ${Build.VERSION.RELEASE}\nApp ver: 1.6.6 ",
            mail.getStringExtra(Intent.EXTRA_TEXT)
        )
        feedback.closesOnBack()
    }

    @Test
    fun playersStartTheGivenUrlAndPlayNothingWithoutOne() {
        val url = "${server.baseUrl}media/$HD_VIDEO.mp4"
        // Both players use the same video_view and differ only in the extra key they read.
        listOf(PlayVideoActivity::class.java to "videoUrl", PlayAudioActivity::class.java to "audioUrl").forEach { (type, key) ->
            val player = open(type, Intent(app, type).putExtra(key, url))
            val video = player.findViewById<VideoView>(R.id.video_view)
            assertEquals(url, shadowOf(video).videoURIString)
            assertTrue(video.isPlaying)
            player.closesOnBack()

            // With no URL extra, no URI is set and nothing plays.
            val empty = open(type).findViewById<VideoView>(R.id.video_view)
            assertNull(shadowOf(empty).videoURIString)
            assertFalse(empty.isPlaying)
        }
    }
}
