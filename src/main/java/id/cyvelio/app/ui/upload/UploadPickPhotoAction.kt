/*
 * Button callback that opens the picker for any image type, the same launch as
 * UploadChangePhotoAction.
 */
package id.cyvelio.app.ui.upload

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class UploadPickPhotoAction(
    private val pickImage: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        pickImage.launch("image/*")
    }
}
