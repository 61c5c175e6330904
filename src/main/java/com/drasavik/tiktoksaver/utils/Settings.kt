/*
 * Holds fixed platform package names and a site URL, plus mutable settings. The remote config
 * fetch replaces their defaults only with non-empty values, but sets visibleAd on every successful
 * fetch.
 */
package com.drasavik.tiktoksaver.utils

import org.json.JSONObject

object Settings {
    const val tiktokUrl: String = "https://www.tiktok.com"
    const val tiktokPackage: String = "com.zhiliaoapp.musically"
    const val tiktokPackageName: String = "com.zhiliaoapp.musically"
    const val tiktok2Package: String = "com.zhiliaoapp.musically.go"
    var baseUrl: String = "https://tiktok-video-no-watermark2.p.rapidapi.com"
    var domain: String = "tiktok-video-no-watermark2.p.rapidapi.com"
    var rapidKey: String = "YOUR_RAPIDAPI_KEY"
    var email: String = "feedback@mail.example"
    var policyUrl: String = "https://privacy-policy.example/"
    var visibleAd: Boolean = true
    var myContainerAdMain: JSONObject? = null
}
