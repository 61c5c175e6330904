// Stand-in for the target instructions library (co.kyash.targetinstructions), which no registry
// here serves: shows each target's title and description in a plain dialog, one after another.
package co.kyash.targetinstructions

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import co.kyash.targetinstructions.targets.SimpleTarget

class TargetInstructions private constructor(private val activity: Activity) {
    private var targets: List<SimpleTarget> = emptyList()

    fun setTargets(targets: List<SimpleTarget>): TargetInstructions {
        this.targets = targets
        return this
    }

    fun start() = show(0)

    private fun show(index: Int) {
        val target = targets.getOrNull(index) ?: return
        AlertDialog.Builder(activity)
            .setTitle(target.title)
            .setMessage(target.description)
            .setPositiveButton(android.R.string.ok) { _, _ -> show(index + 1) }
            .show()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = TargetInstructions(activity)
    }
}
