// Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves: a plain Toast.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    @JvmStatic
    fun normal(context: Context, message: CharSequence): Toast =
        Toast.makeText(context, message, Toast.LENGTH_SHORT)
}
