// Stand-in for the downloader library (com.ixuea.android.downloader): the events of one download,
// each delivered on the main thread.
package com.ixuea.android.downloader.callback

interface DownloadListener {
    fun onStart()
    fun onWaited()
    fun onPaused()
    fun onDownloading(progress: Long, size: Long)
    fun onRemoved()
    fun onDownloadSuccess()
    fun onDownloadFailed(e: Exception)
}
