/*
 * Shows the saved media for one history type and lets the user open, multi-select, share or delete
 * entries. `initViews` reads the `type` and `newModels` extras and sets the title. `initAdapters`
 * builds the adapter, adds a row for each pending download model, then scans storage. Both steps
 * depend on `type` and `newModels`, so `initViews` must run first. Selection state is shared among
 * the adapter's `selected` flag, each item's `isSelected` and the visibility of
 * `containerSelected`, and every action below resets all three together.
 */
package com.drasavik.tiktoksaver.ui.activities.gallery

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import androidx.activity.viewModels
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import co.kyash.targetinstructions.TargetInstructions
import co.kyash.targetinstructions.targets.SimpleTarget
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.gyf.immersionbar.ImmersionBar
import com.ixuea.android.downloader.DownloadService
import com.ixuea.android.downloader.callback.DownloadManager
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.adapters.AdapterGallery
import com.drasavik.tiktoksaver.base.BaseActivity
import com.drasavik.tiktoksaver.data.models.ModelNewGallery
import com.drasavik.tiktoksaver.data.models.ModelVideo
import com.drasavik.tiktoksaver.databinding.ActivityGalleryBinding
import com.drasavik.tiktoksaver.ui.activities.play_audio.PlayAudioActivity
import com.drasavik.tiktoksaver.ui.activities.play_video.PlayVideoActivity
import com.drasavik.tiktoksaver.utils.HistoryType
import com.drasavik.tiktoksaver.utils.MoreCallback
import com.drasavik.tiktoksaver.utils.delete
import com.drasavik.tiktoksaver.utils.gone
import com.drasavik.tiktoksaver.utils.getMediasFolder
import com.drasavik.tiktoksaver.utils.isVisible
import com.drasavik.tiktoksaver.utils.myRequestPermissions
import com.drasavik.tiktoksaver.utils.sharing
import com.drasavik.tiktoksaver.utils.showDialog
import com.drasavik.tiktoksaver.utils.showMoreDialog
import com.drasavik.tiktoksaver.utils.timeConversion
import com.drasavik.tiktoksaver.utils.visible

class GalleryActivity :
    BaseActivity<GalleryViewModel, ActivityGalleryBinding>(R.layout.activity_gallery) {
    override val viewModel: GalleryViewModel by viewModels()
    override val binding: ActivityGalleryBinding by viewBinding(CreateMethod.BIND)
    private var moreDialog: Dialog? = null
    /**
     * Assigned only in initAdapters; the listeners, callbacks and scanVideo all read it, so any of
     * them firing earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapterGallery: AdapterGallery
    /**
     * Defaults to ALL and is overwritten from the intent in initViews; it picks the title and is
     * passed to getMediasFolder on every scan.
     */
    private var type: Int = HistoryType.ALL.id
    override fun listeners() {
        super.listeners()

        binding.backBtn.setOnClickListener {
            onBackPressed()
        }

        // Stops the spinner at once, then empties the list and leaves selection mode before
        // rescanning.
        binding.refresh.setOnRefreshListener {
            binding.refresh.isRefreshing = false
            // Runs before data.clear() so the removed range still uses the old size.
            adapterGallery.notifyItemRangeRemoved(0, adapterGallery.data.size)
            binding.containerSelected.gone()
            adapterGallery.selected = false
            adapterGallery.data.clear()
            scanVideo()

        }

        // Unmarks every item and leaves selection mode without changing the list contents.
        binding.cancelSelectedBtn.setOnClickListener {
            adapterGallery.data.forEach { item ->
                if (item.isSelected == true) {
                    item.isSelected = false
                }
            }
            adapterGallery.selected = false
            adapterGallery.notifyItems()
            binding.containerSelected.gone()
        }

        binding.moreBtn.setOnClickListener {
            // The dialog is rebuilt on each tap and receives whether the selection bar is
            // currently shown.
            moreDialog = showMoreDialog(this, binding.containerSelected.isVisible(), actionMore)
            moreDialog?.show()
        }
    }

    /**
     * Handles the actions chosen in the more-dialog.
     */
    private val actionMore = object : MoreCallback {
        override fun onSelect() {
            binding.containerSelected.visible()
            binding.selectedText.text =
                String.format(getString(R.string.choose_value), "0")
            adapterGallery.selected = true
            adapterGallery.notifyItems()
        }

        override fun onDelete() {
            showDialog(this@GalleryActivity,
                "",
                getString(R.string.msg_delete_files),
                getString(R.string.delete),
                getString(R.string.cancel),
                {},
                {
                    // Takes a snapshot of the marked items first, so rows can be removed from data
                    // while this copy is iterated.
                    val listDelete = adapterGallery.data.filter { it.isSelected == true }
                    adapterGallery.selected = false
                    listDelete.forEach { item ->
                        if (!delete(this@GalleryActivity, item.file!!)) {
                            item.file?.delete()
                        }
                        // Remove the row at the item's own position in the list
                        val index = adapterGallery.data.indexOf(item)
                        if (index >= 0) {
                            adapterGallery.data.removeAt(index)
                            adapterGallery.notifyItemRemoved(index)
                            // Rebinds the shifted rows from the removed index to the end. With 5
                            // rows and index 1 removed, data.size becomes 4, so positions 1 to 4
                            // are notified.
                            adapterGallery.notifyItemRangeChanged(index, adapterGallery.data.size)
                        }
                    }
                    binding.containerSelected.gone()
                })
        }

        override fun onShare() {
            val listShare = adapterGallery.data.filter { it.isSelected == true }
            // The lambda clears selection afterwards, with the same steps as the cancel button.
            sharing(this@GalleryActivity, listShare) {
                adapterGallery.data.forEach { item ->
                    if (item.isSelected == true) {
                        item.isSelected = false
                    }
                }
                adapterGallery.selected = false
                binding.containerSelected.gone()
                adapterGallery.notifyItems()
            }
        }

    }

    /**
     * Builds a one-step highlight tour that points at the more button.
     */
    fun initInstruction() {
        val target = SimpleTarget.Builder(this).setTarget(binding.moreBtn)
            .setTitle("Floating Action Button").setHighlightRadius(100f)
            .setDescription("This is the floating action button.").build()
        TargetInstructions.with(this).setTargets(arrayListOf(target)).start()
    }

    override fun initAdapters() {
        super.initAdapters()
        val downloadManager: DownloadManager = DownloadService.getDownloadManager(applicationContext)
        adapterGallery = AdapterGallery(this, actionGallery, downloadManager)
        binding.recyclerView.adapter = adapterGallery
        // Pending download rows are added before the scan. Pull-to-refresh is disabled because a
        // refresh empties the data and would drop them.
        newModels?.let { models ->
            models.forEach { model ->
                binding.refresh.isEnabled = false
                addNewDownloadItem(model)
            }
            binding.containerPlug.gone()
        }
        // Runs after the pending rows are added, so scanVideo sees a non-empty list and does not
        // change the placeholder.
        scanVideo()
    }

    private val actionGallery = object : AdapterGallery.Action {
        override fun actionItemClick(position: Int) {
            // position indexes straight into data, so a stale position throws
            // IndexOutOfBoundsException.
            adapterGallery.data[position].let {
                if (it.isMusic) {
                    // Music opens the audio player and everything else opens the video player;
                    // each gets the item URI as a string extra.
                    val intent = Intent(this@GalleryActivity, PlayAudioActivity::class.java)
                    intent.putExtra("audioUrl", it.uri?.toString())
                    startActivity(intent)
                } else {
                    Intent(this@GalleryActivity, PlayVideoActivity::class.java).also { v ->
                        v.putExtra("videoUrl", it.uri?.toString())
                        startActivity(v)
                    }
                }
            }
        }

        override fun onSelectedClick(position: Int) {
            // Recounts marked items after each toggle. When none remain, selection mode ends and
            // the counter resets to zero.
            val listSelected = adapterGallery.data.filter { it.isSelected == true }
            if (listSelected.isNotEmpty()) {
                binding.containerSelected.visible()
                binding.selectedText.text =
                    String.format(getString(R.string.choose_value), listSelected.size)
            } else {
                adapterGallery.selected = false
                adapterGallery.notifyItems()
                binding.containerSelected.gone()
                binding.selectedText.text =
                    String.format(getString(R.string.choose_value), "0")
            }
        }

        override fun moreItemClick(position: Int) {}

    }


    private var newModels: ArrayList<ModelNewGallery>? = null

    override fun initViews() {
        super.initViews()
        val bundle = intent?.extras
        // Bundle.getInt returns 0 for a missing key rather than null, so the ALL fallback applies
        // only when there are no extras at all.
        type = bundle?.getInt("type") ?: HistoryType.ALL.id
        // The safe cast yields null when the extra is absent or not an ArrayList, and the
        // download-item step is then skipped.
        newModels = bundle?.getSerializable("newModels") as? ArrayList<ModelNewGallery>
        if (type == HistoryType.AUDIO.id) {
            binding.titleText.text = getString(R.string.audio)
        } else if (type == HistoryType.VIDEO.id) {
            binding.titleText.text = getString(R.string.video)

        } else if (type == HistoryType.DOWNLOAD.id) {
            binding.titleText.text = getString(R.string.download_title)
            binding.moreBtn.gone()
        } else {
            binding.titleText.text = getString(R.string.all)
        }

        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true)
            fullScreen(true)
            navigationBarEnable(false)
            statusBarColor(android.R.color.transparent)
            init()
        }.init()
        // Initializes the ads SDK before the banner's first request.
        MobileAds.initialize(this)
        binding.adView.loadAd(
            AdRequest.Builder().build()
        )
    }


    /**
     * Loading happens only inside the permission callback. The placeholder is toggled only while
     * the adapter is still empty, so existing rows keep it hidden.
     */
    private fun scanVideo() {
        myRequestPermissions(this,
            arrayListOf(READ_EXTERNAL_STORAGE)) {
            val list = getMediasFolder(this, type)
            binding.containerPlug.let {
                if (adapterGallery.data.isEmpty()) {
                    if (list.isEmpty()) {
                        it.visible()
                    } else {
                        it.gone()
                    }
                }
            }
            adapterGallery.submitList(list)
        }

    }

    private fun addNewDownloadItem(data: ModelNewGallery) {
        val videoItem = ModelVideo()
        // isMusic!! throws when the flag is null. Music rows read musicInfo and video rows read
        // the top-level fields.
        if (data.isMusic!!) {
            videoItem.author = data.data?.musicInfo?.author
            videoItem.title = data.data?.musicInfo?.title
            // The duration is scaled by 1000 before timeConversion, so 15 becomes 15000L. A null
            // duration throws here.
            videoItem.duration = timeConversion((data.data?.musicInfo?.duration!! * 1000).toLong())
        } else {
            videoItem.author = data.data?.author?.nickname
            videoItem.title = data.data?.title
            videoItem.duration = timeConversion((data.data?.duration!! * 1000).toLong())
        }
        // String templating turns a null createTime into the text "null".
        videoItem.date = "${data.data?.createTime}"
        videoItem.uri = Uri.parse(data.uri)
        videoItem.isMusic = data.isMusic!!
        videoItem.isDownloader = true
        // Each model is submitted as its own one-item list, so initAdapters calls submitList once
        // per pending download.
        adapterGallery.submitList(arrayListOf(videoItem))
    }


}
