// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry here
// serves: downloads over HTTP to the task's path on background threads, a few at once while the
// rest wait, resumes a paused task with a Range request, and reports each status and the progress
// to the task's listener on the main thread.
package com.ixuea.android.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixuea.android.downloader.callback.DownloadManager
import com.ixuea.android.downloader.domain.DownloadInfo
import com.ixuea.android.downloader.domain.DownloadInfo.Companion.STATUS_COMPLETED
import com.ixuea.android.downloader.domain.DownloadInfo.Companion.STATUS_DOWNLOADING
import com.ixuea.android.downloader.domain.DownloadInfo.Companion.STATUS_ERROR
import com.ixuea.android.downloader.domain.DownloadInfo.Companion.STATUS_PAUSED
import com.ixuea.android.downloader.domain.DownloadInfo.Companion.STATUS_PREPARE_DOWNLOAD
import com.ixuea.android.downloader.domain.DownloadInfo.Companion.STATUS_REMOVED
import com.ixuea.android.downloader.domain.DownloadInfo.Companion.STATUS_WAIT
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object DownloadService {
    private var manager: DownloadManager? = null

    /**
     * This stub ignores the context and keeps tasks only in memory, so none outlive the process,
     * whereas the library's manager stores its tasks in a database through that context.
     */
    @JvmStatic
    @Synchronized
    fun getDownloadManager(context: Context): DownloadManager =
        manager ?: HttpDownloadManager().also { manager = it }
}

private class HttpDownloadManager : DownloadManager {
    private val tasks = ConcurrentHashMap<String, DownloadInfo>()
    private val waiting = ArrayDeque<DownloadInfo>()
    private var running = 0
    private val executor = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    override fun download(downloadInfo: DownloadInfo?) {
        val info = downloadInfo ?: return
        tasks[info.url] = info
        enqueue(info)
    }

    @Synchronized
    override fun pause(downloadInfo: DownloadInfo?) {
        val info = downloadInfo ?: return
        if (info.status !in STATUS_PREPARE_DOWNLOAD..STATUS_WAIT) return
        waiting.remove(info)
        info.run++
        update(info, STATUS_PAUSED)
    }

    override fun resume(downloadInfo: DownloadInfo?) {
        val info = downloadInfo ?: return
        if (info.status in STATUS_PREPARE_DOWNLOAD..STATUS_WAIT || info.status == STATUS_COMPLETED) return
        tasks[info.url] = info
        enqueue(info)
    }

    @Synchronized
    override fun remove(downloadInfo: DownloadInfo?) {
        val info = downloadInfo ?: return
        waiting.remove(info)
        tasks.remove(info.url, info)
        info.run++
        update(info, STATUS_REMOVED)
    }

    /**
     * Finds only tasks started or resumed in this process, keyed by URL, while the library also
     * looks up saved tasks in its database.
     */
    override fun getDownloadById(id: String): DownloadInfo? = tasks[id]

    @Synchronized
    private fun enqueue(info: DownloadInfo) {
        if (running >= MAX_RUNNING) {
            waiting.addLast(info)
            update(info, STATUS_WAIT)
            return
        }
        running++
        val run = ++info.run
        update(info, STATUS_PREPARE_DOWNLOAD)
        executor.execute { transfer(info, run) }
    }

    @Synchronized
    private fun finished() {
        running--
        waiting.removeFirstOrNull()?.let { enqueue(it) }
    }

    private fun transfer(info: DownloadInfo, run: Int) {
        try {
            val file = File(info.path!!)
            file.parentFile?.mkdirs()
            val done = if (file.exists()) file.length() else 0L
            val connection = URL(info.url).openConnection() as HttpURLConnection
            if (done > 0) connection.setRequestProperty("Range", "bytes=$done-")
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
            val resumed = connection.responseCode == HttpURLConnection.HTTP_PARTIAL
            info.progress = if (resumed) done else 0L
            info.size = connection.contentLengthLong.let { if (it < 0) -1 else info.progress + it }
            if (info.run != run) return
            update(info, STATUS_DOWNLOADING)
            var reported = System.currentTimeMillis()
            connection.inputStream.use { input ->
                FileOutputStream(file, resumed).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0 || info.run != run) break
                        output.write(buffer, 0, read)
                        info.progress += read
                        if (System.currentTimeMillis() - reported >= REPORT_EVERY_MS) {
                            reported = System.currentTimeMillis()
                            update(info, STATUS_DOWNLOADING)
                        }
                    }
                }
            }
            connection.disconnect()
            synchronized(this) {
                if (info.run != run) return
                if (info.size < 0) info.size = info.progress
                update(info, STATUS_COMPLETED)
            }
        } catch (e: Exception) {
            synchronized(this) {
                if (info.run == run) update(info, STATUS_ERROR, e)
            }
        } finally {
            finished()
        }
    }

    /** Sets the status now and tells the listener on the main thread. */
    private fun update(info: DownloadInfo, status: Int, error: Exception? = null) {
        info.status = status
        val progress = info.progress
        val size = info.size
        main.post {
            val listener = info.downloadListener ?: return@post
            when (status) {
                STATUS_PREPARE_DOWNLOAD -> listener.onStart()
                STATUS_DOWNLOADING -> listener.onDownloading(progress, size)
                STATUS_WAIT -> listener.onWaited()
                STATUS_PAUSED -> listener.onPaused()
                STATUS_COMPLETED -> listener.onDownloadSuccess()
                STATUS_ERROR -> listener.onDownloadFailed(error!!)
                STATUS_REMOVED -> listener.onRemoved()
            }
        }
    }

    companion object {
        const val MAX_RUNNING = 3
        const val REPORT_EVERY_MS = 100L
    }
}
