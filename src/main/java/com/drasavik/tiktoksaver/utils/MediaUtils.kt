package com.drasavik.tiktoksaver.utils

import android.content.ContentUris
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.data.models.ModelVideo
import java.io.File
import java.util.Locale
import kotlin.math.abs

/**
 * The files in Downloads/<app name>/, where AdapterGallery saves them, newest first: the .mp3 files
 * for AUDIO, the .mp4 files for VIDEO, both otherwise. Title and author are read back from the
 * name that AdapterGallery gives: "<author> (Author) <title> by <app name> <time>.<ext>".
 */
fun getMediasFolder(context: Context, type: Int): ArrayList<ModelVideo> {
    val appName = context.getString(R.string.app_name)
    val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appName)
    val extensions = when (type) {
        HistoryType.AUDIO.id -> setOf("mp3")
        HistoryType.VIDEO.id -> setOf("mp4")
        else -> setOf("mp3", "mp4")
    }
    val files = folder.listFiles { file -> file.isFile && file.extension in extensions }.orEmpty()
    return files.sortedByDescending { it.lastModified() }.mapTo(ArrayList()) { file ->
        ModelVideo(
            title = file.name.substringAfter(" (Author) ").substringBeforeLast(" by $appName "),
            uri = Uri.fromFile(file),
            duration = mediaDuration(file),
            date = file.lastModified().toString(),
            author = file.name.substringBefore(" (Author) ", ""),
            size = file.length().toString(),
            file = file,
            isMusic = file.extension == "mp3"
        )
    }
}

private fun mediaDuration(file: File): String? = try {
    val retriever = MediaMetadataRetriever()
    retriever.setDataSource(file.absolutePath)
    val millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    retriever.release()
    millis?.toLongOrNull()?.let { timeConversion(it) }
} catch (e: Exception) {
    null
}

/**
 * Removes the file's entry from the media store (on Android that deletes the file too) and says
 * whether there was one to remove.
 */
fun delete(context: Context, file: File): Boolean {
    val files = MediaStore.Files.getContentUri("external")
    val id = context.contentResolver.query(
        files,
        arrayOf(MediaStore.MediaColumns._ID),
        "${MediaStore.MediaColumns.DATA} = ?",
        arrayOf(file.absolutePath),
        null
    )?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return false
    return context.contentResolver.delete(ContentUris.withAppendedId(files, id), null, null) > 0
}

/**
 * "mm:ss", or "h:mm:ss" from an hour on.
 */
fun timeConversion(millis: Long): String {
    val seconds = millis / 1000
    val hours = seconds / 3600
    return if (hours > 0) {
        String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
    } else {
        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}

fun Int.convertSecondToHHMMString(): String = timeConversion(this * 1000L)

/**
 * Bytes in SI units: 999 B, 1.0 kB, 2.5 MB.
 */
fun humanReadableByteCountSI(bytes: Long): String {
    if (abs(bytes) < 1000) return "$bytes B"
    var value = bytes / 1000.0
    var unit = 0
    while (abs(value) >= 999.95 && unit < SI_UNITS.length - 1) {
        value /= 1000
        unit++
    }
    return String.format(Locale.US, "%.1f %cB", value, SI_UNITS[unit])
}

private const val SI_UNITS = "kMGTPE"
