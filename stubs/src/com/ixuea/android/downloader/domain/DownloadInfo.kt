// Stand-in for the downloader library (com.ixuea.android.downloader): one download task, keyed by
// its URL. status: 0 none, 1 preparing, 2 downloading, 3 waiting, 4 paused, 5 completed, 6 error,
// 7 removed.
package com.ixuea.android.downloader.domain

import com.ixuea.android.downloader.callback.DownloadListener

class DownloadInfo private constructor(val url: String, val path: String?) {
    @Volatile var status = STATUS_NONE
    @Volatile var size = 0L
    @Volatile var progress = 0L
    var downloadListener: DownloadListener? = null

    /** Bumped at each start and pause, so that a stopped worker can't write on. */
    @Volatile internal var run = 0

    class Builder {
        private var url: String? = null
        private var path: String? = null

        fun setUrl(url: String) = apply { this.url = url }
        fun setPath(path: String?) = apply { this.path = path }
        fun build() = DownloadInfo(url!!, path)
    }

    companion object {
        const val STATUS_NONE = 0
        const val STATUS_PREPARE_DOWNLOAD = 1
        const val STATUS_DOWNLOADING = 2
        const val STATUS_WAIT = 3
        const val STATUS_PAUSED = 4
        const val STATUS_COMPLETED = 5
        const val STATUS_ERROR = 6
        const val STATUS_REMOVED = 7
    }
}
