package id.cyvelio.app.ui.profile

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class EditProfileScreenEditProfileScreenClosure3x1x6(
    private val viewModel: ProfileViewModel,
    private val displayName: MutableState<String>,
    private val bio: MutableState<String>,
    private val newPhotoUri: MutableState<Uri?>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.updateProfile(
            displayName.value,
            bio.value,
            newPhotoUri.value,
        )
    }
}
