package online.lanvavex.app.data.repository

/**
 * Persisted flags for the Galvenor user's authorization and registration state.
 */
interface UserSettingsRepository{
    var isGalvenorUserAuthorized: Boolean
    var isGalvenorUserRegistered: Boolean
}
