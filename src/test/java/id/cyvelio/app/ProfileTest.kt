/*
 * Checks the profile page: the name, the handle and the user's own posts. It also checks the edit
 * screen, which needs a display name and saves a name, a bio and a photo, and Settings, which
 * keeps the ImgBB key and opens the ImgBB site.
 */
package id.cyvelio.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.AnnotatedString
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTest() {
    @Test
    fun profileShowsTheUsersNameAndOwnPosts() {
        val username = unique("hana")
        register(username, "Hana $username")
        val first = unique("Nahida")
        val second = unique("Furina")
        upload(first)
        upload(second)
        waitForIcon("Profil").performClick()
        waitFor("Hana $username")
        waitFor("@$username")
        // Each upload appears on the profile as a photo described by its character name.
        waitForIcon("Foto cosplay $first")
        waitForIcon("Foto cosplay $second")
    }

    @Test
    fun editProfileSavesNameBioAndPhotoAndNeedsAName() {
        register(unique("intan"))
        ensureUploadKey()
        waitForIcon("Profil").performClick()
        waitFor("Edit profil").performClick()
        // Clearing the display name and saving shows the required-name error instead of saving.
        type("Nama tampilan", "")
        waitFor("Simpan").performClick()
        waitFor("Nama tampilan wajib diisi")
        type("Nama tampilan", "Intan Baru")
        type("Bio", "Suka cosplay Genshin")
        // ensureUploadKey ran above, so in Firebase mode the new profile photo can be uploaded.
        pickImage("Ganti foto")
        waitFor("Simpan").performClick()
        // Seeing Pengaturan again means saving returned to the profile page.
        waitFor("Pengaturan")
        waitFor("Intan Baru")
        waitFor("Suka cosplay Genshin")
        // The stored user record is read back, so the photo is known to be saved and not only
        // shown on screen.
        val uid = AuthRepository().getCurrentUser()!!.uid
        assertFalse(runBlocking { UserRepository().getUser(uid) }?.photoUrl.isNullOrBlank())
    }

    @Test
    fun settingsKeepsTheApiKeyAndOpensImgbb() {
        register(unique("joko"))
        saveKeyInSettings("kunci-123")
        // Reopening Settings shows the saved key in the field, which means it is read back from
        // storage.
        waitFor("Pengaturan").performClick()
        waitUntil(hasText("ImgBB API key") and hasSetTextAction())
        compose.onNode(hasText("ImgBB API key") and hasSetTextAction())
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("kunci-123")))
        waitFor("Buka imgbb.com").performClick()
        // Robolectric records the started intent instead of opening a browser, so its action and
        // address can be checked.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://imgbb.com", opened.dataString)
    }
}
