// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no registry here
// serves. The values come from a JSON file named by the system property remote.config.file or the
// environment variable REMOTE_CONFIG_FILE, read at each fetch; without either, or without the file,
// the fetch fails as it would offline. Listeners run later on the main thread (Play services Tasks).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void?> {
        read() ?: return Tasks.forException(FirebaseRemoteConfigException("The config could not be fetched"))
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        active = read() ?: return Tasks.forException(FirebaseRemoteConfigException("The config could not be fetched"))
        return Tasks.forResult(true)
    }

    fun getString(key: String): String = active[key] ?: ""

    fun getBoolean(key: String): Boolean = active[key].toBoolean()

    private fun read(): Map<String, String>? {
        val path = System.getProperty("remote.config.file") ?: System.getenv("REMOTE_CONFIG_FILE") ?: return null
        val file = File(path)
        if (!file.isFile) return null
        val json = JSONObject(file.readText())
        return json.keys().asSequence().associateWith { json.get(it).toString() }
    }

    companion object {
        private val remoteConfig by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = remoteConfig
    }
}

class FirebaseRemoteConfigException(message: String) : Exception(message)

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}
