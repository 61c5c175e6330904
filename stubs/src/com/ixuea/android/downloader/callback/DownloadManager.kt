// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry here
// serves: what the app asks of the download manager.
package com.ixuea.android.downloader.callback

import com.ixuea.android.downloader.domain.DownloadInfo

interface DownloadManager {
    fun download(downloadInfo: DownloadInfo?)
    fun pause(downloadInfo: DownloadInfo?)
    fun resume(downloadInfo: DownloadInfo?)
    fun remove(downloadInfo: DownloadInfo?)

    /** The task for that URL, or null when there is none. */
    fun getDownloadById(id: String): DownloadInfo?
}
