/*
 * Robolectric tests of the gallery screen over files in the app's Downloads folder. They cover
 * downloads started from Main's info sheet, with progress, pause, resume and the saved bytes. They
 * also cover history filtered by audio or video, pull-to-refresh, playing a row, the single-row
 * swipe actions, and selection mode with its counter, share and confirmed delete. Files are made
 * by saved with names that getMediasFolder can parse back into title and author.
 */
package com.drasavik.tiktoksaver

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drasavik.tiktoksaver.adapters.AdapterGallery
import com.drasavik.tiktoksaver.ui.activities.gallery.GalleryActivity
import com.drasavik.tiktoksaver.ui.activities.main.MainActivity
import com.drasavik.tiktoksaver.ui.activities.play_audio.PlayAudioActivity
import com.drasavik.tiktoksaver.ui.activities.play_video.PlayVideoActivity
import com.drasavik.tiktoksaver.utils.HistoryType
import com.ixuea.android.downloader.DownloadService
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class GalleryActivityTest : AppTestBase() {
    /**
     * setup drives the activity through create, start and resume, so its list is loaded before the
     * test reads it.
     */
    private fun gallery(intent: Intent) = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()

    /**
     * The type extra picks which files the gallery lists: audio, video or all.
     */
    private fun history(type: HistoryType) = gallery(Intent(app, GalleryActivity::class.java).putExtra("type", type.id))

    private val GalleryActivity.adapter get() = findViewById<RecyclerView>(R.id.recycler_view).adapter as AdapterGallery

    /**
     * The RecyclerView may not have laid out that row yet, so this polls until the holder exists.
     */
    private fun GalleryActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * performClick runs the listener on the calling thread right away.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Files as AdapterGallery names them, newest first. */
    private fun saved(vararg names: String) = downloads().apply { mkdirs() }.let { folder ->
        names.mapIndexed { i, name ->
            File(folder, "author$i (Author) ${name.substringBefore('.')} by Video Saver $i.${name.substringAfter('.')}").apply {
                // Each file gets different content: 1500 bytes for the first, 1501 for the second,
                // and so on.
                writeBytes(ByteArray(1500 + i))
                // Each later file is one second older than the one before it, so the order of
                // names matches the newest-first order of the list.
                setLastModified(2_000_000_000_000 - i * 1000L)
            }
        }
    }

    /**
     * Opens the more sheet and presses one of its actions. That press closes the sheet before its
     * callback runs.
     */
    private fun moreDialog(gallery: GalleryActivity, action: Int) {
        gallery.findViewById<View>(R.id.more_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(action).performClick()
    }

    @Test
    fun downloadModeSavesEachChoiceWithProgressPauseAndResume() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sheet = openSheet(main, link(HD_VIDEO))
        // This picks HD without the watermark plus the music track, so two files download.
        sheet.findViewById<View>(R.id.down_hd_no_video_btn).performClick()
        sheet.findViewById<View>(R.id.down_music_btn).performClick()
        sheet.findViewById<View>(R.id.download_btn).performClick()
        // The intent Main started is reused, so the gallery opens in download mode with those
        // choices.
        val gallery = gallery(started(main)!!)
        assertEquals(2, gallery.adapter.itemCount)
        // The first row stands for the HD video; its size reads 40.0 kB once the download size is
        // known.
        waitFor { text(gallery.row(0), R.id.down_size_text) == "40.0 kB" }
        val url = "${server.baseUrl}media/${HD_VIDEO}_hd.mp4"
        // The download manager keys each task by its URL.
        val task = DownloadService.getDownloadManager(app).getDownloadById(url)!!
        // bound again, as when the row scrolls off and back: it goes on with its task
        gallery.adapter.notifyItemChanged(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Rebinding the row must reuse the running task instead of starting a second download of
        // the same URL.
        assertSame(task, DownloadService.getDownloadManager(app).getDownloadById(url))
        val hd = gallery.row(0)
        assertEquals("40.0 kB", text(hd, R.id.down_size_text))
        assertEquals(View.VISIBLE, hd.findViewById<View>(R.id.container_download_process).visibility)

        // A click on a row that is still downloading pauses it. The task's status must then read
        // 4.
        hd.click(R.id.action_btn)
        assertEquals(4, task.status)
        moreDialog(gallery, R.id.select_btn)
        hd.click(R.id.container)
        // A row still downloading can't be selected, so the tap only shows this toast.
        assertEquals("Невозможно выбрать файл который еще скачивается", ShadowToast.getTextOfLatestToast())
        // Ends selection mode before resuming the download.
        gallery.findViewById<View>(R.id.cancel_selected_btn).performClick()

        // A second click on the paused row resumes it.
        hd.click(R.id.action_btn)
        // Done once no row is marked as downloading; idling then lets the rows redraw.
        waitFor { gallery.adapter.data.none { it.isDownloader == true } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("40.0 kB", text(hd, R.id.size_text))
        assertEquals(View.GONE, hd.findViewById<View>(R.id.container_download_process).visibility)
        // Sorted by extension, mp3 comes before mp4, so files[0] is the music and files[1] is the
        // video.
        val files = downloads().listFiles()!!.sortedBy { it.extension }
        // Cutting at the last space drops the time suffix, which changes from run to run.
        assertEquals(listOf("Studio band (Author) Fresh start by Video Saver", "runner_anna (Author) Morning run by the river by Video Saver"),
            files.map { it.name.substringBeforeLast(' ') })
        // The saved bytes must equal the stub served for that media.
        assertArrayEquals(File("stubs/catalog/${HD_VIDEO}_hd.mp4").readBytes(), files[1].readBytes())
        assertArrayEquals(File("stubs/catalog/$HD_VIDEO.mp3").readBytes(), files[0].readBytes())

        hd.click(R.id.action_btn)
        // A finished download row opens its player, and the extra carries the file path.
        assertEquals(files[1].path, started(gallery)!!.getStringExtra("videoUrl"))
    }

    @Test
    fun historyListsAllAudioOrVideoFilesAndPullToRefreshListsNewOnes() {
        // An empty or missing folder shows the empty-list text.
        assertEquals(View.VISIBLE, history(HistoryType.ALL).findViewById<View>(R.id.container_plug).visibility)
        saved("First clip.mp4", "A song.mp3")
        // Not an mp3 or mp4, so no list includes it.
        File(downloads(), "notes.txt").writeText("not media")

        val all = history(HistoryType.ALL)
        assertEquals(View.GONE, all.findViewById<View>(R.id.container_plug).visibility)
        // Newest first: First clip was saved with the later timestamp.
        assertEquals(listOf("First clip", "A song"), all.adapter.data.map { it.title })
        assertEquals(listOf("author0", "author1"), all.adapter.data.map { it.author })
        assertEquals(listOf("A song"), history(HistoryType.AUDIO).adapter.data.map { it.title })
        val video = history(HistoryType.VIDEO)
        assertEquals(listOf("First clip"), video.adapter.data.map { it.title })

        // Written after the video screen loaded, so only a refresh can show it.
        File(downloads(), "author9 (Author) New clip by Video Saver 9.mp4").writeBytes(ByteArray(10))
        val refresh = video.findViewById<SwipeRefreshLayout>(R.id.refresh)
        // The listener is private, so reflection calls it as a swipe down would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Compared as a set so the check does not depend on where the new file's modification time
        // sorts it.
        assertEquals(setOf("First clip", "New clip"), video.adapter.data.map { it.title }.toSet())
    }

    @Test
    fun rowsPlayTheirVideoOrAudioFile() {
        // Clip is the newer file, so it is row 0 and Song is row 1.
        val (clip, song) = saved("Clip.mp4", "Song.mp3")
        val gallery = history(HistoryType.ALL)
        gallery.row(0).click(R.id.action_btn)
        val video = started(gallery)!!
        assertEquals(PlayVideoActivity::class.java.name, video.component!!.className)
        // Both players receive the file uri as a string extra: videoUrl for video, audioUrl for
        // audio.
        assertEquals(Uri.fromFile(clip).toString(), video.getStringExtra("videoUrl"))
        gallery.row(1).click(R.id.action_btn)
        val audio = started(gallery)!!
        assertEquals(PlayAudioActivity::class.java.name, audio.component!!.className)
        assertEquals(Uri.fromFile(song).toString(), audio.getStringExtra("audioUrl"))
    }

    @Test
    fun swipeMenuDeletesOrSharesOneFile() {
        val (first, second) = saved("One.mp4", "Two.mp4")
        val gallery = history(HistoryType.VIDEO)
        // Row 1 is Two, the older file.
        gallery.row(1).click(R.id.share_btn)
        // The started intent is the chooser; the share intent itself sits in its EXTRA_INTENT.
        val share = started(gallery)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("video/*", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The authority is the package name plus ".provider", as sharing builds it.
        assertEquals("com.drasavik.tiktoksaver.provider", uri.authority)
        assertTrue(uri.path!!.endsWith("/${second.name}"))

        // The row's own more button reveals its swipe actions; delete there removes the file
        // without asking first.
        gallery.row(0).click(R.id.more_btn)
        gallery.row(0).click(R.id.delete_btn)
        assertFalse(first.exists())
        assertTrue(second.exists())
        // The deleted row leaves the list at once, with no reload.
        assertEquals(listOf("Two"), gallery.adapter.data.map { it.title })
    }

    @Test
    fun selectionCountsTappedRowsAndEndsWhenEmptyOrCancelled() {
        saved("A.mp4", "B.mp4", "C.mp3")
        val gallery = history(HistoryType.ALL)
        val counter = gallery.findViewById<TextView>(R.id.selected_text)
        val bar = gallery.findViewById<View>(R.id.container_selected)
        // Outside selection mode a tap does not start selection.
        gallery.row(0).click(R.id.container)
        assertEquals(View.GONE, bar.visibility)

        moreDialog(gallery, R.id.select_btn)
        // Selection starts from the more sheet with a count of zero.
        assertEquals("Selected: 0", counter.text)
        gallery.row(0).click(R.id.container)
        gallery.row(2).click(R.id.container)
        assertEquals("Selected: 2", counter.text)
        gallery.row(0).click(R.id.container)
        assertEquals("Selected: 1", counter.text)
        // Unselecting the last row ends selection mode by itself.
        gallery.row(2).click(R.id.container)
        assertEquals(View.GONE, bar.visibility)
        assertFalse(gallery.adapter.selected)

        moreDialog(gallery, R.id.select_btn)
        gallery.row(1).click(R.id.container)
        // Cancel ends selection and clears every row's selected flag.
        gallery.findViewById<View>(R.id.cancel_selected_btn).performClick()
        assertEquals(View.GONE, bar.visibility)
        assertTrue(gallery.adapter.data.none { it.isSelected == true })
    }

    @Test
    fun selectedFilesAreSharedOrDeletedAfterConfirmation() {
        val files = saved("A.mp4", "B.mp3", "C.mp4")
        val gallery = history(HistoryType.ALL)
        moreDialog(gallery, R.id.select_btn)
        gallery.row(0).click(R.id.container)
        gallery.row(1).click(R.id.container)
        // Two files share as one ACTION_SEND_MULTIPLE intent carrying two uris.
        moreDialog(gallery, R.id.share_btn)
        val share = started(gallery)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        assertEquals(2, share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        // Sharing ends selection mode.
        assertFalse(gallery.adapter.selected)

        moreDialog(gallery, R.id.select_btn)
        gallery.row(0).click(R.id.container)
        gallery.row(2).click(R.id.container)
        // Delete asks for confirmation first; the positive button confirms.
        moreDialog(gallery, R.id.delete_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the deletion and list update posted to the main thread run.
        shadowOf(Looper.getMainLooper()).idle()
        // Only A and C, the two selected rows, are gone; B stays both on disk and in the list.
        assertEquals(listOf(false, true, false), files.map { it.exists() })
        assertEquals(listOf("B"), gallery.adapter.data.map { it.title })
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.container_selected).visibility)
    }
}
