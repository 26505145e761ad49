/*
 * Passes image uploads to the StorageBackend chosen at construction. Each call returns the URL
 * string that the backend reports for the uploaded image.
 */
package id.cyvelio.app.data.repository

import android.net.Uri
import java.io.IOException

/**
 * Repository upload file. Backend-nya ditentukan lewat [BackendProvider].
 */
class StorageRepository(
    private val backend: StorageBackend = BackendProvider.storageBackend()
) {
    @Throws(IOException::class)
    suspend fun uploadProfileImage(uid: String, uri: Uri): String =
        backend.uploadProfileImage(uid, uri)

    @Throws(IOException::class)
    suspend fun uploadPostImage(postId: String, uri: Uri): String =
        backend.uploadPostImage(postId, uri)
}
