/*
 * Keeps two boolean flags, authorized and registered, behind the UserSettingsRepository interface.
 * Each getter reads its key straight from preferences, and each setter writes it through a fresh
 * editor.
 */
package online.lanvavex.app.service.storage

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import online.lanvavex.app.data.repository.UserSettingsRepository

/**
 * Both Galvenor flags live in the app's default shared preferences, so they persist across launches
 * and are visible to any code reading that store.
 */
class UserPreferencesRepository(val context: Context): UserSettingsRepository {
    /**
     * Fetched once at construction; both properties read and write this same store.
     */
    private val mSharedPreferencesInstance: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override var isGalvenorUserAuthorized: Boolean get() {
        // Reads false when the key was never written, so a fresh install counts as not authorized.
        return mSharedPreferencesInstance.getBoolean(GALVENOR_USER_AUTHORIZED, false)
    }
    set(isAuthorized) {
        val editor = mSharedPreferencesInstance.edit()
        // apply() updates the in-memory store at once and writes to disk in the background, so an
        // immediate read sees the new value.
        editor.putBoolean(GALVENOR_USER_AUTHORIZED, isAuthorized).apply()
    }

    override var isGalvenorUserRegistered: Boolean get() {
        return mSharedPreferencesInstance.getBoolean(GALVENOR_USER_REGISTERED, false)
    }
    set(isRegistered) {
        val editor = mSharedPreferencesInstance.edit()
        editor.putBoolean(GALVENOR_USER_REGISTERED, isRegistered).apply()
    }

    companion object {
        /**
         * Renaming a key orphans the stored value, which then reads as false.
         */
        private const val GALVENOR_USER_AUTHORIZED = "galvenorUserAuthorized"
        private const val GALVENOR_USER_REGISTERED = "galvenorUserRegistered"
    }
}
