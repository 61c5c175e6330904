// Stand-in for the video app's sign-in SDK (com.bytedance.sdk.open.tiktok), which no registry here
// serves and which is not rebuilt: init only keeps the configuration; nothing signs in.
package com.bytedance.sdk.open.tiktok

class TikTokOpenConfig(val clientKey: String)

object TikTokOpenApiFactory {
    var config: TikTokOpenConfig? = null
        private set

    @JvmStatic
    fun init(config: TikTokOpenConfig): Boolean {
        this.config = config
        return true
    }
}
