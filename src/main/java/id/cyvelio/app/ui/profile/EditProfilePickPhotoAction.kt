/*
 * Serves as a no-argument click callback that launches the image picker.
 */
package id.cyvelio.app.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class EditProfilePickPhotoAction(
    private val pickImage: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // The filter accepts any image MIME type.
        pickImage.launch("image/*")
    }
}
