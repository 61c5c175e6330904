/*
 * Builds Splash with Robolectric and lets the paused main looper run a second at a time until
 * started reports the intent Splash fired. It then builds Main from that same intent, prints one
 * line naming the screen, app and server, and walks the window's view tree depth first.
 */
package com.drasavik.tiktoksaver

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.drasavik.tiktoksaver.ui.activities.main.MainActivity
import com.drasavik.tiktoksaver.ui.activities.splash.SplashActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): launches the manifest's launcher, Splash, waits until it opens Main
 * and prints what Main shows. Left out of the normal test run by its name.
 */
class Launcher : AppTestBase() {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var main = started(splash)
        while (main == null) {
            // idleFor moves the looper clock forward, so work that Splash posted with a delay gets
            // to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            main = started(splash)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        println("${main.component!!.shortClassName} of ${app.getString(R.string.app_name)}, API at ${server.baseUrl}")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // A hidden view returns here before the recursion, so its whole subtree is skipped.
        if (view.visibility != View.VISIBLE) return
        // Button is checked before TextView because a Button is a TextView; in the other order
        // every button would print as bare text.
        when (view) {
            is Button -> println("[${view.text}]")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is TextInputLayout -> println("field: ${view.hint}")
            is RecyclerView -> println("history rows: ${view.adapter?.itemCount}")
        }
        // TextInputLayout and RecyclerView are ViewGroups as well, so the walk still descends into
        // the field's EditText and into each bound row.
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
