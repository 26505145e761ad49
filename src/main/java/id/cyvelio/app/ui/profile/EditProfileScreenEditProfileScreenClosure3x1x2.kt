package id.cyvelio.app.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class EditProfileScreenEditProfileScreenClosure3x1x2(
    private val pickImage: ManagedActivityResultLauncher<String, Uri?>,
) : Function0<Unit> {
    override fun invoke() {
        pickImage.launch("image/*")
    }
}
