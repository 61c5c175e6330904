package com.drasavik.tiktoksaver.utils

import android.content.SharedPreferences
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import org.json.JSONObject

/**
 * Counts retries while a fetch lacks an API value. It lives at file level and is never reset.
 */
private var retryCount = 0

fun getRemoteConfig(shared: SharedPreferences, complete: (Boolean) -> Unit) {
    val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    val configSettings = FirebaseRemoteConfigSettings.Builder().build()
    mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
    // A zero cache expiry makes every call go to the server instead of using cached values. The
    // values are read once the fetched ones are activated.
    mFirebaseRemoteConfig.fetch(0).onSuccessTask { mFirebaseRemoteConfig.activate() }.addOnCompleteListener {
        // On a failed fetch nothing further happens and complete is never called.
        if (it.isSuccessful) {
            val baseUrl = mFirebaseRemoteConfig.getString("rapidBaseUrl")
            val rapidKey = mFirebaseRemoteConfig.getString("rapidKey")
            val domain = mFirebaseRemoteConfig.getString("rapidDomain")
            val emailFeedback = mFirebaseRemoteConfig.getString("emailFeedback")
            val policyUrl = mFirebaseRemoteConfig.getString("policyUrl")
            val visibleAd = mFirebaseRemoteConfig.getBoolean("visibleAd")
            val myContainerAdMain = mFirebaseRemoteConfig.getString("myContainerAdMain")
            // getString returns an empty string for a missing key, so empty values leave the
            // Settings defaults in place.
            if (baseUrl.isNotEmpty()) {
                Settings.baseUrl = baseUrl
            }
            if (rapidKey.isNotEmpty()) {
                Settings.rapidKey = rapidKey
            }
            if (domain.isNotEmpty()) {
                Settings.domain = domain
            }
            if (emailFeedback.isNotEmpty()) {
                Settings.email = emailFeedback
            }
            if (policyUrl.isNotEmpty()) {
                Settings.policyUrl = policyUrl
            }
            Settings.visibleAd = visibleAd
            if (myContainerAdMain.isNotEmpty()) {
                // JSONObject throws JSONException if the string is not valid JSON.
                val data = JSONObject(myContainerAdMain)
                Settings.myContainerAdMain = data
            }

            // Success needs all three API values to be non-empty in this fetch, not merely in
            // Settings.
            if (baseUrl.isNotEmpty() && rapidKey.isNotEmpty() && domain.isNotEmpty()) {
                Log.d("getRemoteConfig", "Success")
                complete.invoke(true)
            } else {
                if (Settings.baseUrl.isEmpty() && baseUrl.isEmpty()) {
                    Log.d("getRemoteConfig", " empty apiKey baseUrl")
                } else {
                    Log.d("getRemoteConfig", "error reload")
                }
                // Allows six retries (retryCount 0 through 5) before reporting false. The
                // count is shared by all callers.
                if (retryCount <= 5) {
                    getRemoteConfig(shared, complete)
                    retryCount++
                } else {
                    complete.invoke(false)
                }
            }
        }
    }
}
