package com.drasavik.tiktoksaver.utils

import com.ixuea.android.downloader.callback.DownloadListener

/**
 * Turns every download event into onRefresh(), so a row redraws itself from its task's status.
 */
abstract class MyDownloadListener : DownloadListener {
    abstract fun onRefresh()

    override fun onStart() = onRefresh()

    override fun onWaited() = onRefresh()

    override fun onPaused() = onRefresh()

    override fun onDownloading(progress: Long, size: Long) = onRefresh()

    override fun onRemoved() = onRefresh()

    override fun onDownloadSuccess() = onRefresh()

    override fun onDownloadFailed(e: Exception) = onRefresh()
}
