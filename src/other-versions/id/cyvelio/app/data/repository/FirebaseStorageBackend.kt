/*
 * Uploads images to Firebase Storage at a fixed path per uid or post id, so a new upload replaces
 * the earlier file, and returns its download URL.
 */
package id.cyvelio.app.data.repository

import android.net.Uri
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.tasks.await

class FirebaseStorageBackend(
    private val storage: FirebaseStorage = FirebaseStorage.getInstance()
) : StorageBackend {

    override suspend fun uploadProfileImage(uid: String, uri: Uri): String {
        val ref = storage.reference.child("profile_images/$uid.jpg")
        ref.putFile(uri).await()
        // The URL is fetched only after the upload completes.
        return ref.downloadUrl.await().toString()
    }

    override suspend fun uploadPostImage(postId: String, uri: Uri): String {
        val ref = storage.reference.child("post_images/$postId.jpg")
        ref.putFile(uri).await()
        return ref.downloadUrl.await().toString()
    }
}
