package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

/**
 * Plain stand-in for Firebase Remote Config: com.google.firebase:firebase-config is not served
 * here. It keeps the defaults it is given; there is no Remote Config server here, so a fetch
 * fails and activates nothing, and getString answers the default.
 */
class FirebaseRemoteConfig private constructor() {

    companion object {
        private val defaultInstance by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = defaultInstance
    }

    private val defaults = HashMap<String, String>()

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> =
        Tasks.forException(IOException("No Remote Config server is reachable"))

    fun getString(key: String): String = defaults[key] ?: ""
}
