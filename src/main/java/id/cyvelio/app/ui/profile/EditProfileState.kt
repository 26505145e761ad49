/*
 * Closed set of edit-profile states; only Error carries data, its message text.
 */
package id.cyvelio.app.ui.profile

sealed interface EditProfileState {
    data object Idle : EditProfileState
    data object Saving : EditProfileState
    data object Done : EditProfileState
    data class Error(val message: String) : EditProfileState
}
