/*
 * Uploads profile and post images from a Uri, returning a String and declaring IOException on
 * failure.
 */
package id.cyvelio.app.data.repository

import android.net.Uri
import java.io.IOException

interface StorageBackend {
    @Throws(IOException::class)
    suspend fun uploadProfileImage(uid: String, uri: Uri): String

    @Throws(IOException::class)
    suspend fun uploadPostImage(postId: String, uri: Uri): String
}
