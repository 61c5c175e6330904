// Stand-in for the target instructions library (co.kyash.targetinstructions): a target's texts.
package co.kyash.targetinstructions.targets

import android.app.Activity
import android.view.View

class SimpleTarget(val view: View?, val title: CharSequence?, val description: CharSequence?, val highlightRadius: Float) {

    class Builder(@Suppress("UNUSED_PARAMETER") activity: Activity) {
        private var view: View? = null
        private var title: CharSequence? = null
        private var description: CharSequence? = null
        private var radius = 0f

        fun setTarget(view: View) = apply { this.view = view }
        fun setTitle(title: CharSequence) = apply { this.title = title }
        fun setDescription(description: CharSequence) = apply { this.description = description }
        fun setHighlightRadius(radius: Float) = apply { this.radius = radius }
        fun build() = SimpleTarget(view, title, description, radius)
    }
}
