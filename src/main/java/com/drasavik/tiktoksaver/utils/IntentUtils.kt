/*
 * Helpers that hand work to the system or other apps through intents. They cover a one-shot
 * runtime permission request, opening a link or a store page, writing an email, and sharing saved
 * files through a FileProvider. Each helper builds an Intent and starts it from the given context.
 * myRequestPermissions instead registers a throwaway launcher on the activity's result registry
 * and reports a single combined answer to its callback.
 */
package com.drasavik.tiktoksaver.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.drasavik.tiktoksaver.data.models.ModelVideo
import java.util.concurrent.atomic.AtomicInteger

/**
 * Makes each registry key unique, so two requests in flight never register under the same key.
 */
private val permissionRequests = AtomicInteger()

/**
 * Asks Android for the permissions not yet granted, then answers whether all of them are granted.
 */
fun myRequestPermissions(activity: ComponentActivity, permissions: List<String>, callback: (Boolean) -> Unit) {
    // Only permissions not yet granted are asked for; for example, with two requested and one
    // already held, the dialog asks for one.
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    // Nothing is shown when everything is already held, and the callback runs at once, on the
    // caller's thread.
    if (missing.isEmpty()) return callback(true)
    // lateinit lets the result lambda refer to the launcher it is being registered with.
    lateinit var launcher: ActivityResultLauncher<Array<String>>
    launcher = activity.activityResultRegistry.register(
        "permissions#${permissionRequests.incrementAndGet()}",
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        launcher.unregister()
        // An empty result, as when the request is cancelled, counts as not granted. A single
        // denied permission also makes the answer false.
        callback(result.isNotEmpty() && result.values.all { it })
    }
    launcher.launch(missing.toTypedArray())
}

fun openView(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * The store app's page of the package, or the store's web page when no store app is installed.
 */
fun openPlayMarket(context: Context, packageName: String) {
    // The market: scheme is handled only by an installed store app.
    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    // resolveActivity returns null when no installed activity accepts the intent. Starting such an
    // intent would throw ActivityNotFoundException.
    if (market.resolveActivity(context.packageManager) != null) {
        context.startActivity(market)
    } else {
        // The web fallback still goes through openView, so it needs an app that can open https
        // links.
        openView(context, "https://play.google.com/store/apps/details?id=$packageName")
    }
}

fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

fun sendEmail(context: Context, to: String, subject: String, body: String) {
    val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body)
    // The chooser lets the user pick the mail app each time. SENDTO with a mailto: uri limits the
    // choice to email handlers.
    context.startActivity(Intent.createChooser(email, null))
}

/**
 * One share chooser for the files of the given rows, then done().
 */
fun sharing(context: Context, videos: List<ModelVideo>, done: () -> Unit) {
    // Rows with no file are dropped, and each remaining file is turned into a content uri under
    // the authority "<package>.provider". That authority must match the FileProvider declared for
    // the app.
    val uris = videos.mapNotNullTo(ArrayList()) { video ->
        video.file?.let { FileProvider.getUriForFile(context, "${context.packageName}.provider", it) }
    }
    if (uris.isNotEmpty()) {
        // One uri goes out as ACTION_SEND with a single stream; two or more go out as
        // ACTION_SEND_MULTIPLE with the uri list.
        val share = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        share.type = when {
            videos.all { it.isMusic } -> "audio/*"
            videos.none { it.isMusic } -> "video/*"
            else -> "*/*"
        }
        // Without this flag the receiving app could not open the content uris.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(share, null))
    }
    // Runs even when no row had a file and no chooser was shown, so callers can always leave
    // selection mode.
    done()
}
