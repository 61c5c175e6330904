/*
 * Runs the main screen, where a pasted link is checked and sent to the view model. When the video
 * info comes back, a bottom sheet opens with a preview and checkable rows for each download
 * variant. The download button asks for storage permissions and shows an interstitial ad if one is
 * loaded; otherwise it goes straight to collectByDownload, which opens the gallery with the chosen
 * items. isExit decides whether closing that ad finishes the activity or continues the download.
 * listeners, responseObserve and clearInputs all look up views inside sheetInfoDialog, so
 * initViews must have created it before any of them runs.
 */
package com.drasavik.tiktoksaver.ui.activities.main

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import com.bumptech.glide.Glide
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.gyf.immersionbar.ImmersionBar
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.adapters.AdapterHistory
import com.drasavik.tiktoksaver.base.BaseActivity
import com.drasavik.tiktoksaver.data.models.ModelHistory
import com.drasavik.tiktoksaver.data.models.ModelNewGallery
import com.drasavik.tiktoksaver.data.models.ModelNewVideo
import com.drasavik.tiktoksaver.databinding.ActivityMainBinding
import com.drasavik.tiktoksaver.ui.activities.gallery.GalleryActivity
import com.drasavik.tiktoksaver.ui.activities.menu.MenuActivity
import com.drasavik.tiktoksaver.ui.activities.play_video.PlayVideoActivity
import com.drasavik.tiktoksaver.utils.HistoryType
import com.drasavik.tiktoksaver.utils.Settings
import com.drasavik.tiktoksaver.utils.checkErrorEnabled
import com.drasavik.tiktoksaver.utils.convertSecondToHHMMString
import com.drasavik.tiktoksaver.utils.createBottomSheetDialog
import com.drasavik.tiktoksaver.utils.gone
import com.drasavik.tiktoksaver.utils.myRequestPermissions
import com.drasavik.tiktoksaver.utils.openPlayMarket
import com.drasavik.tiktoksaver.utils.openView
import com.drasavik.tiktoksaver.utils.recycler_view.HorizontalSpaceItemDecoration
import com.drasavik.tiktoksaver.utils.setImageByUrl
import com.drasavik.tiktoksaver.utils.showDialog
import com.drasavik.tiktoksaver.utils.visible

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The layout id goes to BaseActivity, and the binding uses CreateMethod.BIND, so it binds to the
 * view that is already inflated instead of inflating its own.
 */
class MainActivity : BaseActivity<MainViewModel, ActivityMainBinding>(R.layout.activity_main) {
    override val viewModel by viewModel<MainViewModel>()
    override val binding by viewBinding<ActivityMainBinding>(CreateMethod.BIND)
    /**
     * Assigned only in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var sheetInfoDialog:BottomSheetDialog
    private lateinit var adapterHistory: AdapterHistory
    /**
     * Non-null only between a successful load and the moment the ad is shown;
     * onAdShowedFullScreenContent clears it, so each loaded ad is shown at most once.
     */
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Read when the interstitial closes or fails to show: true finishes the activity, false runs
     * collectByDownload. Both callers set it right before showing the ad.
     */
    private var isExit = false
    /**
     * Holds the last non-null result from infoLiveData and supplies the URLs for collectByDownload
     * and the watch button.
     */
    private var video: ModelNewVideo? = null

    override fun listeners() {
        super.listeners()
        binding.getInfoBtn.setOnClickListener {
            validateUrl()
        }

        binding.menuBtn.setOnClickListener {
            startActivity(Intent(this, MenuActivity::class.java))
        }
        // If redirect.isPlayMarket is true, only packageName is used, via openPlayMarket;
        // otherwise only url is used, via openView. A missing or wrongly typed key does nothing,
        // and there is no fallback from packageName to url.
        binding.containerPlug.setOnClickListener {
            Settings.myContainerAdMain?.let { myAdTiktok ->
                if (myAdTiktok.has("redirect") && myAdTiktok.get("redirect") is JSONObject) {
                    val redirect = myAdTiktok.getJSONObject("redirect")
                    if (redirect.has("isPlayMarket") && redirect.getBoolean("isPlayMarket")) {
                        if (redirect.has("packageName") && redirect.get("packageName") is String) {
                            val linkApp =
                                redirect.getString("packageName")
                            openPlayMarket(this, linkApp)
                        }
                    } else {
                        if (redirect.has("url") && redirect.get("url") is String) {
                            val linkApp =
                                redirect.getString("url")
                            openView(this, linkApp)
                        }
                    }
                }
            }

        }
        // Tries Settings.tiktokPackage first, then Settings.tiktok2Package, and opens
        // Settings.tiktokUrl only when neither has a launch intent. Each return stops after the
        // first app that launches.
        binding.tiktokBtn.setOnClickListener {
            val launchIntent =
                packageManager.getLaunchIntentForPackage(Settings.tiktokPackage)
            if (launchIntent != null) {
                // The application exists
                startActivity(launchIntent)
                return@setOnClickListener
            }
            val launchIntentMusically =
                packageManager.getLaunchIntentForPackage(Settings.tiktok2Package)
            if (launchIntentMusically != null) {
                // The application exists
                startActivity(launchIntentMusically)
                return@setOnClickListener
            }
            openView(this, Settings.tiktokUrl)
        }

        // Tapping anywhere on the row flips its checkbox. The next three rows follow the same
        // pattern for their own boxes.
        sheetInfoDialog.findViewById<ConstraintLayout>(R.id.down_music_btn)
            .setOnClickListener {
                val musicButton = sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.music_check)
                val isChecked = musicButton.isChecked
                if (!isChecked)
                    musicButton.isChecked = true
                else
                    musicButton.isChecked = false
            }

        sheetInfoDialog.findViewById<ConstraintLayout>(R.id.down_no_video_btn)
            .setOnClickListener {
                val noWatermarkButton =
                    sheetInfoDialog.findViewById<MaterialCheckBox>(
                        R.id.no_watermark_check
                    )
                val isChecked = noWatermarkButton.isChecked
                if (!isChecked)
                    noWatermarkButton.isChecked = true
                else
                    noWatermarkButton.isChecked = false
            }

        sheetInfoDialog.findViewById<ConstraintLayout>(R.id.down_with_video_btn)
            .setOnClickListener {
                val withWatermarkButton =
                    sheetInfoDialog.findViewById<MaterialCheckBox>(
                        R.id.with_watermark_check
                    )

                val isChecked = withWatermarkButton.isChecked

                if (!isChecked)
                    withWatermarkButton.isChecked = true
                else
                    withWatermarkButton.isChecked = false
            }

        sheetInfoDialog.findViewById<ConstraintLayout>(R.id.down_hd_no_video_btn)
            .setOnClickListener {
                val hdNoWatermarkButton =
                    sheetInfoDialog.findViewById<MaterialCheckBox>(
                        R.id.hd_no_watermark_check
                    )
                val isChecked = hdNoWatermarkButton.isChecked

                if (!isChecked)
                    hdNoWatermarkButton.isChecked = true
                else
                    hdNoWatermarkButton.isChecked = false
            }

        sheetInfoDialog.findViewById<MaterialButton>(R.id.download_btn)
            .setOnClickListener {
                // The callback gets the permission result; if it is false, nothing happens. When
                // an ad is loaded, collectByDownload runs later from the ad callback, on dismissal
                // or on failure to show, instead of here.
                myRequestPermissions(this, arrayListOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
                    if (it) {
                        if (mInterstitialAd != null) {
                            // Cleared so that the ad's dismissal leads to collectByDownload, not finish.
                            isExit = false
                            mInterstitialAd?.show(this)
                        } else {
                            collectByDownload()
                            Log.d("TAG", "The interstitial ad wasn't ready yet.")
                        }
                    }
                }
            }

        sheetInfoDialog.findViewById<MaterialButton>(R.id.cancel_btn)
            .setOnClickListener {
                // The dismiss triggers the listener set in initViews, which resets the checkboxes
                // and the URL field.
                sheetInfoDialog.dismiss()
                sheetInfoDialog.hide()
            }

        sheetInfoDialog.findViewById<ConstraintLayout>(R.id.watch_video_btn)
            .setOnClickListener {
                val intent = Intent(this, PlayVideoActivity::class.java)
                // The extra is null if no video info has arrived yet.
                intent.putExtra("videoUrl", video?.play)
                startActivity(intent)
            }
        // afterTextChanged swaps the start icon to a close icon whenever the field has text, so
        // this tap works as a clear button.
        binding.urlInput.setStartIconOnClickListener {
            clearInputs()
        }
    }

    /**
     * Starts a new interstitial load on every resume while ads are on; a successful load replaces
     * whatever mInterstitialAd held.
     */
    override fun onResume() {
        super.onResume()
        if (Settings.visibleAd)
            initFullBanner()
        // A custom container with show true shows the plug with its image and hides the native
        // template. Otherwise visibleAd chooses: true shows the template, false shows the plug.
        // For example, a container with show false and visibleAd false shows the plug with no
        // image set here.
        Settings.myContainerAdMain?.let { myAdTiktok ->
            if (myAdTiktok.has("show") && myAdTiktok.get("show") is Boolean && myAdTiktok.getBoolean("show")) {
                binding.myTemplate.gone()
                binding.containerPlug.visible()
                if (myAdTiktok.has("image") && myAdTiktok.get("image") is String) {
                    binding.plugImage.setImageByUrl(myAdTiktok.getString("image"))
                }
            } else if (Settings.visibleAd) {
                binding.myTemplate.visible()
                binding.containerPlug.gone()
            } else {
                binding.myTemplate.gone()
                binding.containerPlug.visible()
            }
        } ?: if (Settings.visibleAd) {
            binding.myTemplate.visible()
            binding.containerPlug.gone()
        } else {
            binding.myTemplate.gone()
            binding.containerPlug.visible()
        }
    }
    override fun onBackPressed() {
        // The trailing lambda runs showAdCloseApp; the other lambda passed to showDialog is empty.
        showDialog(this, "", getString(R.string.log_out) , getString(R.string.exit), getString(R.string.cancel), {

        }){
            showAdCloseApp()
        }
    }

    /**
     * With an ad loaded, isExit becomes true, so the ad callback finishes the activity after the
     * ad. Without one, the default back handling runs at once.
     */
    private fun showAdCloseApp() {
        if (mInterstitialAd != null) {
            isExit = true
            mInterstitialAd?.show(this)
        } else {
            super.onBackPressed()
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }

    }

    private fun validateUrl() {
        // isValidate is called first, before any early return, and its result is checked only
        // after the URL format and keyword checks.
        val validate = viewModel.isValidate(binding.urlInput)

        // URLUtil.isValidUrl needs a recognised scheme prefix, so text such as "tiktok.com/abc"
        // fails here and shows url_not_valid.
        if (!URLUtil.isValidUrl(binding.urlEdit.text.toString())) {
            onMessage(getString(R.string.url_not_valid))
            return
        }
        if (!binding.urlEdit.text.toString().contains("tiktok")) {
            onMessage(getString(R.string.not_tiktok_url))
            return
        }
        if (!validate) {
            return
        }
        // Spaces are removed only from the value sent; the checks above use the raw text.
        viewModel.getInfo(binding.urlEdit.text.toString().replace(" ", ""))
    }

     /**
      * Adds one item per checked box, in this order: with watermark, no watermark, HD, music.
      * Every item carries the whole video, and the music item is flagged isMusic. For example,
      * checking no-watermark and music gives [play, music]. The uri is null if video has not been
      * set.
      */
     fun collectByDownload(){
        val models = arrayListOf<ModelNewGallery>()
        if (sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.with_watermark_check).isChecked)
            models.add(ModelNewGallery(uri = video?.wmplay, data = video))
        if (sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.no_watermark_check).isChecked)
            models.add(ModelNewGallery(uri = video?.play, data = video))
        if (sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.hd_no_watermark_check).isChecked)
            models.add(ModelNewGallery(uri = video?.hdplay, data = video))
        if (sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.music_check).isChecked)
            models.add(ModelNewGallery(uri = video?.music, data = video, isMusic = true))

        // With nothing checked, the sheet stays open and only a message is shown.
        if (models.isEmpty()) {
            onMessage(getString(R.string.must_selected))
            return
        }

        val intent = Intent(this, GalleryActivity::class.java)
        intent.putExtra("type", HistoryType.DOWNLOAD.id)
        intent.putExtra("newModels", models)
        startActivity(intent)
        // Runs after the gallery is started, so the sheet closes and the form is reset for the
        // next link.
        clearInputs()

    }

    /**
     * Closes the sheet, unchecks all four boxes and empties the URL field. It also runs from the
     * sheet's dismiss and cancel listeners.
     */
    private fun clearInputs(){
        sheetInfoDialog.dismiss()
        sheetInfoDialog.hide()
        sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.hd_no_watermark_check).isChecked = false
        sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.music_check).isChecked = false
        sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.no_watermark_check).isChecked = false
        sheetInfoDialog.findViewById<MaterialCheckBox>(R.id.with_watermark_check).isChecked = false
        binding.urlEdit.setText("")
    }
    override fun responseObserve() {
        super.responseObserve()
        // Null values are ignored, so video keeps its previous result.
        viewModel.infoLiveData.observe(this) {
            if (it == null)
                return@observe
            video = it
            sheetInfoDialog.show()
            // The HD row is shown only when the result has an hdplay URL, so a hidden row cannot
            // add a null HD item.
            sheetInfoDialog.findViewById<ConstraintLayout>(R.id.down_hd_no_video_btn).also { hdNoWatermark ->
                if (it.hdplay == null)
                    hdNoWatermark.gone()
                else
                    hdNoWatermark.visible()
            }

            // Loads the cover into the sheet's preview, falling back to default_image if the load
            // fails.
            Glide.with(this).load(it.originCover)
                .error(R.drawable.default_image)
                .into(sheetInfoDialog.findViewById<ImageView>(R.id.preview))
            // Leaves the text null when the result has no duration.
            sheetInfoDialog.findViewById<TextView>(R.id.time).text =
                it.duration?.convertSecondToHHMMString()
            sheetInfoDialog.findViewById<TextView>(R.id.author).text = it.author?.nickname
            sheetInfoDialog.findViewById<TextView>(R.id.name).text = it.title

            // While ads are off, all compound drawables are cleared from the download button.
            if (!Settings.visibleAd)
                sheetInfoDialog.findViewById<MaterialButton>(R.id.download_btn).setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
        }
    }

    /**
     * Loads one native ad into myTemplate with a white main background. It is called only from
     * setupViews, under the same condition that makes the template visible.
     */
    private fun initBanner(){
        MobileAds.initialize(this)
        val adLoader = AdLoader.Builder(this,  getString(R.string.ad_view_key_custom_main_screen))
            .forNativeAd { ad ->
                val color = ColorDrawable(ContextCompat.getColor(this, android.R.color.white))
                val styles =
                    NativeTemplateStyle.Builder().withMainBackgroundColor(color).build()
                binding.myTemplate.setStyles(styles)

                binding.myTemplate.setNativeAd(ad)
            }
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * A failed load leaves mInterstitialAd null, so download and exit take their direct paths. A
     * successful load stores the ad and attaches its callbacks.
     */
    private fun initFullBanner(){
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, getString(R.string.ad_view_key_full_screen_success_download), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    callback()
                }
            })
    }

    /**
     * Dismissal and failure to show take the same branch on isExit, so either outcome still ends
     * in finish or collectByDownload.
     */
    private fun callback() {
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                if (isExit)
                    finish()
                else{
                    collectByDownload()
                }

            }
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                if (isExit)
                    finish()
                else
                    collectByDownload()

            }


            // Cleared as soon as the ad appears, so later taps skip the ad until onResume loads a
            // new one.
            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                mInterstitialAd = null
            }
        }
    }

    /**
     * The position indexes adapterHistory.data, and that entry's history type id is passed to the
     * gallery as "type".
     */
    fun onItemHistoryClick(position: Int) {
        val intent = Intent(this, GalleryActivity::class.java)
        intent.putExtra("type", adapterHistory.data[position].id)
        startActivity(intent)
    }

    /**
     * The list is fixed and built once; the decoration adds 16-unit spacing between the horizontal
     * items.
     */
    override fun initAdapters() {
        super.initAdapters()
        adapterHistory = AdapterHistory { onItemHistoryClick(it) }
        adapterHistory.submitList(getCollectHistory())
        binding.recyclerHistory.adapter = adapterHistory
        binding.recyclerHistory.addItemDecoration(HorizontalSpaceItemDecoration(16, 16, 16))
    }

    /**
     * Always returns three entries in this order: ALL, AUDIO, VIDEO. Each has its own icon and
     * color.
     */
    private fun getCollectHistory(): ArrayList<ModelHistory> {
        val historyList = arrayListOf<ModelHistory>()
        historyList.add(
            ModelHistory(
                HistoryType.ALL.id,
                R.drawable.ic_history_all,
                ContextCompat.getColor(this, R.color.red)
            )
        )
        historyList.add(
            ModelHistory(
                HistoryType.AUDIO.id,
                R.drawable.ic_music,
                ContextCompat.getColor(this, R.color.green)
            )
        )
        historyList.add(
            ModelHistory(
                HistoryType.VIDEO.id,
                R.drawable.ic_video,
                ContextCompat.getColor(this, R.color.orange)
            )
        )

        return historyList
    }


    /**
     * Both the dismiss and the cancel listener call clearInputs, so closing the sheet by any route
     * leaves no stale checkboxes or URL.
     */
    override fun initViews() {
        super.initViews()
        sheetInfoDialog = createBottomSheetDialog(this, R.layout.bottom_sheet_info)
        checkErrorEnabled(binding.urlInput)
        sheetInfoDialog.setOnDismissListener { clearInputs() }
        sheetInfoDialog.setOnCancelListener { clearInputs() }
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true).fullScreen(true)
                .navigationBarEnable(false)
                .statusBarColor(android.R.color.transparent)
                .init()
        }.init()
    }

    override fun setupViews() {
        super.setupViews()
        // Requests the native ad only while ads are on and the custom container is not set to
        // show. This matches the case where onResume makes myTemplate visible.
        if (Settings.visibleAd){
            // True when the container is null, lacks "show", holds a non-Boolean "show", or has
            // "show" false.
            if (Settings.myContainerAdMain == null || !Settings.myContainerAdMain!!.has("show") || Settings.myContainerAdMain!!.get("show") !is Boolean || !Settings.myContainerAdMain!!.getBoolean("show")){
                initBanner()
            }
        }
        binding.urlEdit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // An empty field shows the link icon; any text shows the close icon, whose click
            // clears the inputs.
            override fun afterTextChanged(editable: Editable?) {
                if (binding.urlEdit.text.toString().isEmpty())
                    binding.urlInput.startIconDrawable = ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_link)
                else
                    binding.urlInput.startIconDrawable = ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_eva_close_outline)
            }

        })
    }
}
