/*
 * Small view helpers shared by the screens. They toggle visibility, clear a text field's error on
 * edit, load an image by URL with Glide, and build bottom sheets and two-button alerts.
 * showMoreDialog inflates one sheet layout holding all actions, then shows only those that fit the
 * current selection state. Each click closes the sheet before running its callback.
 */
package com.drasavik.tiktoksaver.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import com.bumptech.glide.Glide
import com.drasavik.tiktoksaver.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout

/**
 * GONE also frees the view's layout space, unlike INVISIBLE.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * A view that is INVISIBLE or GONE counts as not visible.
 */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * The extension View.gone() already compiles to a static gone(View) in this file's class, so the
 * JVM name is changed to avoid a clashing signature.
 */
@JvmName("goneView")
fun gone(view: View) = view.gone()

/**
 * Renamed for the same reason as goneView: the extension visible() takes that JVM signature.
 */
@JvmName("visibleView")
fun visible(view: View) = view.visible()

/**
 * The field's error goes away as soon as the user edits its text.
 */
fun checkErrorEnabled(input: TextInputLayout) {
    // If the layout has no edit text, no listener is attached. Each call adds another listener
    // rather than replacing one.
    input.editText?.doAfterTextChanged {
        input.error = null
        input.isErrorEnabled = false
    }
}

fun ImageView.setImageByUrl(url: String) {
    // Glide ties the request to this view, so a later load into the same view cancels an earlier
    // one still in flight.
    Glide.with(this).load(url).into(this)
}

/**
 * The sheet is built but not shown; callers call show() themselves.
 */
fun createBottomSheetDialog(context: Context, @LayoutRes layout: Int): BottomSheetDialog =
    BottomSheetDialog(context).apply { setContentView(layout) }

/**
 * A question with two answers; the title is left out when empty.
 */
fun showDialog(
    context: Context,
    title: String,
    message: String,
    positive: String,
    negative: String,
    onNegative: () -> Unit,
    onPositive: () -> Unit
) {
    AlertDialog.Builder(context).apply {
        // Without setTitle the alert has no title bar at all.
        if (title.isNotEmpty()) setTitle(title)
        setMessage(message)
        // Either button also closes the dialog before its callback runs.
        setPositiveButton(positive) { _, _ -> onPositive() }
        setNegativeButton(negative) { _, _ -> onNegative() }
    }.show()
}

/**
 * Outside selection it offers select; in selection, delete and share of the selected files.
 */
fun showMoreDialog(context: Context, inSelection: Boolean, callback: MoreCallback): Dialog {
    val dialog = createBottomSheetDialog(context, R.layout.dialog_more)
    // The !! throws if dialog_more lacks the id. A hidden action keeps its listener but cannot be
    // tapped.
    fun action(id: Int, shown: Boolean, run: () -> Unit) = dialog.findViewById<View>(id)!!.apply {
        visibility = if (shown) View.VISIBLE else View.GONE
        setOnClickListener {
            // Dismissed first, so an action that opens another dialog does not stack it on top of
            // this sheet.
            dialog.dismiss()
            run()
        }
    }
    // Select shows only outside selection, while delete and share show only inside it, so the two
    // groups never appear together.
    action(R.id.select_btn, !inSelection) { callback.onSelect() }
    action(R.id.delete_btn, inSelection) { callback.onDelete() }
    action(R.id.share_btn, inSelection) { callback.onShare() }
    return dialog
}
