// Stand-in for the native ad templates (com.google.android.ads.nativetemplates), which no registry
// here serves: an empty view, since the ads stand-in never delivers a native ad.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setStyles(styles: NativeTemplateStyle) {
        styles.mainBackgroundColor?.let { background = it }
    }

    /** Never called here: the ads stand-in delivers no native ad. */
    fun setNativeAd(nativeAd: NativeAd) {}
}

class NativeTemplateStyle(val mainBackgroundColor: ColorDrawable?) {
    class Builder {
        private var mainBackgroundColor: ColorDrawable? = null
        fun withMainBackgroundColor(color: ColorDrawable) = apply { mainBackgroundColor = color }
        fun build() = NativeTemplateStyle(mainBackgroundColor)
    }
}
