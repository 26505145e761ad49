/*
 * Runs only in Firebase mode. In the first test, posting without a key is refused; a key is then
 * saved through Settings, and the post's imageUrl in Firestore is checked against the local ImgBB
 * server, along with the size of the stored image. In the second test, the endpoint property is
 * pointed at a wrong path, and the app's error message is checked.
 */
package id.cyvelio.app

import com.google.firebase.firestore.FirebaseFirestore
import id.cyvelio.app.data.repository.AppConfig
import id.cyvelio.app.data.repository.ImgBbStorageBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.net.URL
import javax.imageio.ImageIO

/** Uploads in Firebase mode go to the ImgBB stand-in with the key saved in Settings. */
@RunWith(FirebaseMode::class)
class ImgBbTest : AppTest() {
    @Test
    fun uploadNeedsAKeyThenSendsTheScaledImageWithTheSavedOne() {
        register(unique("kiki"))
        val character = unique("Klee")
        // post is used rather than upload, because upload would first save a key through
        // ensureUploadKey.
        post(character)
        waitFor("Upload foto butuh API key ImgBB", substring = true)
        back()
        saveKeyInSettings("kunci-kiki")
        back()
        upload(character)
        val url = FirebaseFirestore.getInstance().collection("posts").whereEqualTo("character", character).get().result
            .documents.single().getString("imageUrl")!!
        assertTrue(url, url.startsWith(imgbb.uploadUrl().removeSuffix("/1/upload")))
        val image = ImageIO.read(URL(url))
        // The picked image is 2000 by 1000, so the stored image must have its longer side scaled
        // to MAX_IMAGE_DIMENSION, keeping the 2:1 ratio.
        assertEquals(AppConfig.MAX_IMAGE_DIMENSION, image.width)
        assertEquals(AppConfig.MAX_IMAGE_DIMENSION / 2, image.height)
    }

    @Test
    fun aRefusedUploadShowsTheImgBbError() {
        register(unique("lina"))
        ImgBbStorageBackend.saveApiKey(compose.activity, "kunci-lina")
        val endpoint = System.getProperty("cyvelio.imgbb.url")
        // Another path version makes the server answer 404, and the app shows that code. The
        // property is process-wide, so finally puts it back for later tests.
        System.setProperty("cyvelio.imgbb.url", endpoint.replace("/1/upload", "/2/upload"))
        try {
            post(unique("Keqing"))
            waitFor("ImgBB error (404)", substring = true)
        } finally {
            System.setProperty("cyvelio.imgbb.url", endpoint)
        }
    }
}
