/*
 * Copies images picked by the user into the demo store's images directory. The copy's name is
 * built from the uid or post id, so a repeat upload for the same id overwrites the earlier file.
 */
package id.cyvelio.app.data.repository

import android.content.Context
import android.net.Uri
import id.cyvelio.app.data.demo.DemoStore
import java.io.File

/**
 * Mock-mode image storage. Copies picked images into the demo store's images
 * directory and returns the absolute path of the copy.
 */
class DemoStorageBackend(private val appContext: Context) : StorageBackend {

    /**
     * Looks up DemoStore.get() again on every access instead of keeping a reference.
     */
    private val store get() = DemoStore.get()

    private fun copyToLocal(name: String, uri: Uri): String {
        val dest = File(store.imagesDir, name)
        // If the resolver returns no stream, error throws IllegalStateException with the message
        // shown.
        appContext.contentResolver.openInputStream(uri)?.use { input ->
            dest.outputStream().use { output -> input.copyTo(output) }
        } ?: error("Tidak bisa membaca gambar")
        return dest.absolutePath
    }

    override suspend fun uploadProfileImage(uid: String, uri: Uri): String =
        copyToLocal("profile_$uid.jpg", uri)

    override suspend fun uploadPostImage(postId: String, uri: Uri): String =
        copyToLocal("post_$postId.jpg", uri)
}
