/*
 * Callable that, at each invocation, reads the current display name, bio and optional new photo
 * URI from shared state and passes them to the view model's profile update.
 */
package id.cyvelio.app.ui.profile

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class EditProfileSaveAction(
    private val viewModel: ProfileViewModel,
    private val displayName: MutableState<String>,
    private val bio: MutableState<String>,
    private val newPhotoUri: MutableState<Uri?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateProfile(
            displayName.value,
            bio.value,
            newPhotoUri.value,
        )
    }
}
