package id.cyvelio.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performTextReplacement
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.BackendProvider
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import java.awt.image.BufferedImage
import java.io.File
import java.util.UUID
import javax.imageio.ImageIO
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import java.time.Duration
import id.cyvelio.app.data.repository.ImgBbStorageBackend
import imgbb.ImgBbServer
import org.robolectric.Shadows.shadowOf

/**
 * Starts MainActivity signed out, as a new user finds the app; the stores outlive a test, so each
 * test makes its own users. Helpers drive the screens through their own fields and buttons.
 */
@RunWith(BothModes::class)
@OptIn(ExperimentalTestApi::class)
abstract class AppTest {
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule { base, _ ->
        object : org.junit.runners.model.Statement() {
            override fun evaluate() {
                AuthRepository().logout()
                base.evaluate()
            }
        }
    }.around(compose)

    val demo: Boolean get() = BackendProvider.useDemo

    companion object {
        /** The ImgBB stand-in that Firebase-mode uploads go to. */
        val imgbb: ImgBbServer by lazy {
            ImgBbServer(0).also { System.setProperty("cyvelio.imgbb.url", it.uploadUrl()) }
        }
    }

    init {
        imgbb
    }

    fun unique(prefix: String) = prefix + UUID.randomUUID().toString().take(6)

    /** Waits for a text that the screen shows, not one typed into a field. */
    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        val shown = hasText(text, substring = substring) and !hasSetTextAction()
        waitUntil(shown)
        return compose.onNode(shown)
    }

    fun waitForIcon(description: String): SemanticsNodeInteraction {
        waitUntil(hasContentDescription(description))
        return compose.onNodeWithContentDescription(description)
    }

    /**
     * Waits for a node while the main looper's clock runs, as time passes on a device (the AI's
     * answer comes after a delay); on a timeout the screen's tree is printed, to show where the job
     * stopped.
     */
    fun waitUntil(matcher: androidx.compose.ui.test.SemanticsMatcher) = try {
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
        }
    } catch (e: Throwable) {
        println(compose.onRoot().printToString(Int.MAX_VALUE))
        throw e
    }

    fun type(label: String, text: String) {
        compose.waitUntilAtLeastOneExists(hasText(label) and hasSetTextAction(), 10_000)
        compose.onNode(hasText(label) and hasSetTextAction()).performTextReplacement(text)
    }

    /** Registers from the login screen and lands on the tabs; returns the email. */
    fun register(username: String, displayName: String = username, password: String = "rahasia1"): String {
        val email = "$username@contoh.id"
        waitFor("Belum punya akun? Daftar").performClick()
        type("Username", username)
        type("Nama tampilan", displayName)
        type("Email", email)
        type("Kata sandi", password)
        type("Konfirmasi kata sandi", password)
        compose.onNode(hasText("Daftar") and androidx.compose.ui.test.hasClickAction() and !hasText("Sudah", substring = true)).performScrollTo().performClick()
        waitFor("CHATS")
        return email
    }

    /** Picks a JPEG of the given size through the screen's GetContent picker. */
    fun pickImage(button: String, width: Int = 2000, height: Int = 1000) {
        waitFor(button).performClick()
        compose.waitForIdle()
        val file = File.createTempFile("cosplay", ".jpg")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file)
        val activity = shadowOf(compose.activity)
        val started = activity.nextStartedActivityForResult
        activity.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        compose.waitForIdle()
    }

    /** In Firebase mode photos go to ImgBB, which needs a key: one is saved unless the user has one. */
    fun ensureUploadKey() {
        if (!demo && !ImgBbStorageBackend.hasApiKey(compose.activity)) ImgBbStorageBackend.saveApiKey(compose.activity, "kunci-saya")
    }

    /** Fills the upload screen, opened from the feed, and taps Posting. */
    fun post(character: String, series: String = "Genshin Impact", caption: String = "") {
        waitFor("FEED").performClick()
        waitForIcon("Upload").performClick()
        pickImage("Pilih Foto Cosplay")
        type("Karakter (contoh: Eula)", character)
        type("Series (contoh: Genshin Impact)", series)
        if (caption.isNotEmpty()) type("Caption / Deskripsi", caption)
        waitFor("Posting").performScrollTo().performClick()
    }

    /** Posts through the upload screen and waits for the feed again. */
    fun upload(character: String, series: String = "Genshin Impact", caption: String = "") {
        ensureUploadKey()
        post(character, series, caption)
        waitFor(character)
        waitForIcon("Upload")
    }

    /** Saves an ImgBB key through Settings, opened from the profile, and is back on the profile. */
    fun saveKeyInSettings(key: String) {
        waitForIcon("Profil").performClick()
        waitFor("Pengaturan").performClick()
        type("ImgBB API key", key)
        waitFor("Simpan").performClick()
        waitFor("API key tersimpan ✓")
        back()
    }

    /** Sends a message from a chat screen's field and waits for it in the list. */
    fun send(text: String) {
        type("Tulis pesan", text)
        waitForIcon("Kirim").performClick()
        waitFor(text)
    }

    fun back() {
        compose.waitForIdle()
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
    }

    fun login(email: String, password: String = "rahasia1") {
        type("Email", email)
        type("Kata sandi", password)
        compose.onNode(hasText("Masuk") and androidx.compose.ui.test.hasClickAction()).performClick()
    }

    fun logout() {
        waitForIcon("Profil").performClick()
        waitForIcon("Logout").performClick()
        waitFor("Belum punya akun? Daftar")
    }
}
