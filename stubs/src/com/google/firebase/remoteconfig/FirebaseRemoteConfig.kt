// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no registry here
// serves. The values come from a JSON file named by the system property remote.config.file or the
// environment variable REMOTE_CONFIG_FILE, read at each fetch; without either, or without the file,
// the fetch fails as it would offline. Fetched values are read only after activate(). Fetch and
// activate run on a background thread, and listeners later on the main thread (Play services Tasks).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.concurrent.Executors
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    @Volatile private var fetched: Map<String, String>? = null
    @Volatile private var active: Map<String, String> = emptyMap()
    private val worker = Executors.newSingleThreadExecutor()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void?> = Tasks.call(worker) {
        fetched = read() ?: throw FirebaseRemoteConfigException("The config could not be fetched")
        null
    }

    /** True when the fetched values differ from the active ones and replace them. */
    fun activate(): Task<Boolean> = Tasks.call(worker) {
        val values = fetched
        (values != null && values != active).also { if (it) active = values!! }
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
