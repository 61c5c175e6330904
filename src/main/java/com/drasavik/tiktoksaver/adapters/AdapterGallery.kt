/*
 * Shows a list of video and music items, where each row either plays a saved file or runs and
 * shows a download through the optional DownloadManager. submitList appends items, and
 * onBindViewHolder hands each item to HolderGallery.bind, which looks up the item's task by its
 * uri string. startDown reuses or creates that task and attaches a listener whose onRefresh
 * redraws the row through refresh. When a download completes, the item is switched to its local
 * file. The shared selected flag turns on selection mode: taps toggle highlighting and swiping is
 * blocked.
 */
package com.drasavik.tiktoksaver.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import com.ixuea.android.downloader.callback.DownloadManager
import com.ixuea.android.downloader.domain.DownloadInfo
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.data.models.ModelVideo
import com.drasavik.tiktoksaver.utils.MyDownloadListener
import com.drasavik.tiktoksaver.utils.delete
import com.drasavik.tiktoksaver.utils.gone
import com.drasavik.tiktoksaver.utils.humanReadableByteCountSI
import com.drasavik.tiktoksaver.utils.sharing
import com.drasavik.tiktoksaver.utils.visible
import java.io.File
import java.util.Date

/**
 * Download tasks are keyed everywhere by the item's uri string, so one link maps to at most one
 * task in the manager.
 */
class AdapterGallery(
    private val context: Context,
    private val action: Action,
    private val downloadManager: DownloadManager? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mutated in place: submitList appends to it and a holder's delete button removes from it
     * directly.
     */
    var data: ArrayList<ModelVideo> = ArrayList()
    /**
     * Selection mode. The swipe lock it causes is applied only in bind, so rows need rebinding
     * after it changes.
     */
    var selected: Boolean = false

    /**
     * Positions passed here are the adapter positions captured when the row was last bound.
     */
    interface Action {

        fun moreItemClick(position: Int)

        fun actionItemClick(position: Int)

        fun onSelectedClick(position: Int)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = HolderGallery(
        LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_video, parent, false)
    )


    override fun getItemCount() = data.size

    /**
     * Taps do nothing outside selection mode. Rows whose link still has a task in the manager
     * cannot be selected.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        (holder as HolderGallery).bind(this, context, downloadManager, item, position, action)
        holder.container.setOnClickListener {
            if (!selected) {
                return@setOnClickListener
            } else {
                if (downloadManager?.getDownloadById(item.uri.toString()) != null) {
                    Toast.makeText(context, "Невозможно выбрать файл который еще скачивается", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener

                } else {
                    // A null flag counts as unselected: null becomes true, true becomes false,
                    // false becomes true.
                    item.isSelected = item.isSelected != true
                    // Rebinds the row so bind repaints the yellow or transparent background.
                    notifyItemChanged(position)
                    action.onSelectedClick(position)
                }
            }

        }
    }

    fun submitList(arrays: ArrayList<ModelVideo>) {
        val positionStart = data.size
        data.addAll(arrays)
        // Appends rather than replaces. With 3 rows and 2 new ones, 2 rows are inserted at 3.
        notifyItemRangeInserted(positionStart, arrays.size)
    }


    /**
     * Skips rows whose link still has a task, so rows being downloaded keep the state their
     * listener drew instead of being rebound.
     */
    fun notifyItems() {
        for ((index, item) in data.withIndex()) {
            if (downloadManager?.getDownloadById(item.uri.toString()) == null) {
                notifyItemChanged(index)
            }
        }
    }


    /**
     * Every lateinit field is set only in bind, so startDown, createFile and onClick are safe to
     * run only after the first bind.
     */
    class HolderGallery(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private lateinit var context: Context
        val container: ConstraintLayout = itemView.findViewById(R.id.container)
        private val containerDown: ConstraintLayout = itemView.findViewById(R.id.container_download_process)
        private val statusDown: TextView = itemView.findViewById(R.id.down_process_text)
        private val sizeDown: TextView = itemView.findViewById(R.id.down_size_text)
        private val progressIndicator: ProgressBar = itemView.findViewById(R.id.download_indicator)
        private val preview: ImageView = itemView.findViewById(R.id.preview)
        private val duration: TextView = itemView.findViewById(R.id.time)
        private val author: TextView = itemView.findViewById(R.id.author)
        private val name: TextView = itemView.findViewById(R.id.name)
        val size: TextView = itemView.findViewById(R.id.size_text)
        private val actionBtn: ImageButton = itemView.findViewById(R.id.action_btn)
        val moreBtn: ImageButton = itemView.findViewById(R.id.more_btn)
        var swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipe)
        var deleteBtn: ImageView = itemView.findViewById(R.id.delete_btn)
        var shareBtn: ImageView = itemView.findViewById(R.id.share_btn)
        private lateinit var adapter: AdapterGallery
        private lateinit var model: ModelVideo
        private var path: String? = null
        /**
         * Task for the current item. It is replaced in startDown and cleared in onClick once a
         * finished task is removed.
         */
        private var downloadInfo: DownloadInfo? = null
        private var downloadManager: DownloadManager? = null

        fun bind(
            adapter: AdapterGallery,
            context: Context,
            downloadManager: DownloadManager?,
            model: ModelVideo,
            position: Int,
            action: Action
        ) = with(itemView) {
            this@HolderGallery.adapter = adapter
            this@HolderGallery.context = context
            this@HolderGallery.downloadManager = downloadManager
            downloadInfo = downloadManager?.getDownloadById(model.uri.toString())
            this@HolderGallery.model = model
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut)
            // Attaches the bottom_wrapper view as the drag target on the right edge.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, findViewById(R.id.bottom_wrapper))
            // Скрываем свайпер когда выбрана функция Выбора
            swipeLayout.isSwipeEnabled = !(adapter.selected)
            // Drops the black tint that a failed download gives the action icon.
            actionBtn.imageTintList = null

            // Only an explicit true highlights the row; false and null both give a transparent
            // background.
            if (model.isSelected == true) {
                container.setBackgroundColor(ContextCompat.getColor(size.context, R.color.yellow))
            }else{
                container.setBackgroundColor(Color.TRANSPARENT)
            }

            when {
                // The music check comes first among downloading rows, so music gets the fixed
                // music background instead of the remote link being loaded as an image.
                model.isDownloader!! && model.isMusic -> {
                    // Always false in this branch, so a downloading row cannot be swiped open.
                    swipeLayout.isSwipeEnabled = !(model.isDownloader!!)
                    Glide.with(preview.context)
                        .load(R.drawable.music_bg)
                        .into(preview)
                    startDown()
                }
                model.isDownloader!! -> {
                    swipeLayout.isSwipeEnabled = !(model.isDownloader!!)
                    Glide.with(preview.context)
                        .load(model.uri)
                        .into(preview)
                    startDown()
                }
                model.isMusic -> {
                    gone(containerDown)
                    visible(size)
                    actionBtn.setImageResource(R.drawable.ic_black_music)

                    Glide.with(preview.context)
                        .load(R.drawable.music_bg)
                        .into(preview)
                }
                else -> {
                    gone(containerDown)
                    visible(size)
                    actionBtn.setImageResource(R.drawable.ic_black_play)
                    Glide.with(preview.context)
                        .load(model.uri?.path)
                        .into(preview)
                }

            }

            author.text = model.author
            name.text = model.title
            duration.text = model.duration
            size.text = model.size?.let { humanReadableByteCountSI(it.toLong()) }

            // Downloading rows control their own task here; other rows hand the click to the
            // Action.
            actionBtn.setOnClickListener {
                if (model.isDownloader!!) {
                    onClick()
                } else {
                    action.actionItemClick(position)
                }
            }
            moreBtn.setOnClickListener {
                // The swipe menu opens only for rows with no task and outside selection mode.
                if (downloadManager?.getDownloadById(model.uri.toString()) == null && !adapter.selected) {
                    swipeLayout.toggle()
                }
            }
            deleteBtn.setOnClickListener {
                val file: File = model.file!!
                // Tries the project's delete helper first and falls back to File.delete only when
                // it returns false.
                if (!delete(context, file)) {
                    file.delete()
                }
                swipeLayout.close(true)
                // Removes the position captured at bind time.
                adapter.data.removeAt(position)
                adapter.notifyItemRemoved(position)
                // Rebinds the following rows so their captured positions shift down by one;
                // without this, later deletes would remove the wrong row.
                adapter.notifyItemRangeChanged(position, adapter.data.size)
            }
            shareBtn.setOnClickListener {
                // The swipe menu is closed from sharing's callback.
                sharing(context, arrayListOf(model)) {
                    swipeLayout.close(true)
                }
            }
        }

        private fun startDown() {
            // A row bound again keeps its unfinished task and file and only takes over the listener;
            // a finished task of the same link gives way to a new download.
            val task = downloadInfo?.takeIf { it.status != DownloadInfo.STATUS_COMPLETED }
            path = task?.path ?: createFile()
            downloadInfo = task ?: DownloadInfo.Builder().setUrl(model.uri.toString())
                .setPath(path)
                .build()
            // The listener is replaced on every call, so progress updates redraw this holder
            // rather than one bound earlier.
            downloadInfo?.downloadListener = object : MyDownloadListener() {
                override fun onRefresh() {
                    refresh()
                }
            }
            // Only a new task is submitted. A reused task is already in the manager, so it just
            // redraws at once.
            if (task == null) downloadManager?.download(downloadInfo) else refresh()
        }

        /**
         * Builds a unique target path inside a folder named after the app string, under the public
         * Downloads directory, creating the folder when needed.
         */
        private fun createFile(): String {
            val name = size.resources.getString(R.string.app_name)
            val fileApp = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name)
            if (!fileApp.exists()) {
                fileApp.mkdirs()
            }
            // long titles are cut to 100 characters and runs of blanks are removed
            val title = if ((model.title ?: "").length < 100) model.title else model.title?.substring(0, 100)
                ?.replace(Regex("[^\\S\\r\\n]{2,}"), "")
            // The time in milliseconds keeps names unique. With author bob, title cat and app name
            // App, the name is "bob (Author) cat by App <millis>.mp4", or .mp3 for music.
            val fileName =
                String.format(if (model.isMusic) "%s.mp3" else "%s.mp4", "$title by $name ${Date().time}")
            // Replacing separators keeps the author or title from adding subdirectories, so "a/b"
            // becomes "a_b".
            val text = String.format("%1s (Author) %2s", model.author, fileName)
                .replace(File.separatorChar, '_')
                .replace('/', '_')
            return File(fileApp, text).absolutePath
        }

        /**
         * Redraws the row from the task status. It runs from the download listener and from
         * startDown when an unfinished task is reused.
         */
        private fun refresh() {
            if (downloadInfo == null)
                return

            // STATUS_NONE has no branch, so the row keeps its current look for it.
            when (downloadInfo!!.status) {
                DownloadInfo.STATUS_COMPLETED -> {
                    gone(containerDown)
                    visible(size)
                    size.text = model.size?.let { humanReadableByteCountSI(it.toLong()) }
                    if (path != null) {
                        // Pointing the item at the local file makes later binds take the
                        // saved-file branch instead of downloading again.
                        model.uri = if (path != null) Uri.parse(path) else null
                        model.file = File(path!!)
                    }
                    // Clears the downloading flag so later binds and clicks treat the item as a
                    // saved file.
                    model.isDownloader = false
                    if (model.isMusic) {
                        actionBtn.setImageResource(R.drawable.ic_black_music)
                    } else {
                        actionBtn.setImageResource(R.drawable.ic_black_play)
                    }
                    swipeLayout.isSwipeEnabled = true
                }
                DownloadInfo.STATUS_PAUSED -> {
                    actionBtn.setImageResource(R.drawable.ic_download_play)
                    gone(progressIndicator)
                }
                DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_DOWNLOADING -> {
                    visible(containerDown)
                    visible(progressIndicator)
                    gone(size)
                    // Stores the total byte count as a string, which the completed branch and bind
                    // later format for display.
                    model.size = downloadInfo!!.size.toString()
                    actionBtn.setImageResource(R.drawable.ic_download_pause)
                    statusDown.text = humanReadableByteCountSI(downloadInfo!!.progress)
                    sizeDown.text = humanReadableByteCountSI(downloadInfo!!.size)
                }
                DownloadInfo.STATUS_WAIT -> {
                    gone(containerDown)
                    visible(progressIndicator)
                    visible(size)
                    // In the queued state, the size label is reused to show the waiting text.
                    size.text = "Waiting in line"
                    actionBtn.setImageResource(R.drawable.ic_download_pause)
                }
                DownloadInfo.STATUS_ERROR -> {
                    actionBtn.setImageResource(R.drawable.ic_error_outline_white_24dp)
                    actionBtn.imageTintList = ColorStateList.valueOf(Color.BLACK)
                    gone(containerDown)
                    visible(size)
                    size.text = "Error"
                }
                DownloadInfo.STATUS_REMOVED -> {
                    defaultStatusUI()
                }

            }
        }

        /**
         * Used when the task is removed, to show the row as a plain item with an empty size label.
         */
        fun defaultStatusUI() {
            gone(containerDown)
            visible(size)
            size.text = ""
            actionBtn.setImageResource(R.drawable.ic_black_play)

        }

        /**
         * The click toggles the task: it pauses a running or queued task and resumes a stopped or
         * failed one.
         */
        private fun onClick() {
            when (downloadInfo?.status) {
                null -> {
                    startDown()
                }
                // running or queued: pause
                DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_DOWNLOADING, DownloadInfo.STATUS_WAIT
                -> {
                    downloadManager?.pause(downloadInfo)
                }
                // not running: resume
                DownloadInfo.STATUS_NONE, DownloadInfo.STATUS_PAUSED, DownloadInfo.STATUS_ERROR -> {
                    downloadManager?.resume(downloadInfo)
                }
                // finished: drop the task
                DownloadInfo.STATUS_COMPLETED -> {
                    downloadManager?.remove(downloadInfo)
                    // With the task cleared, the next click goes to startDown, which then creates
                    // a new file and starts a new download.
                    downloadInfo = null
                }
            }
        }
    }


}
