package id.cyvelio.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performTextInput
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.BackendProvider
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import java.util.UUID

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

    fun unique(prefix: String) = prefix + UUID.randomUUID().toString().take(6)

    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        compose.waitUntilAtLeastOneExists(hasText(text, substring = substring), 10_000)
        return compose.onNodeWithText(text, substring = substring)
    }

    fun waitForIcon(description: String): SemanticsNodeInteraction {
        compose.waitUntilAtLeastOneExists(hasContentDescription(description), 10_000)
        return compose.onNodeWithContentDescription(description)
    }

    fun type(label: String, text: String) {
        compose.waitUntilAtLeastOneExists(hasText(label) and hasSetTextAction(), 10_000)
        compose.onNode(hasText(label) and hasSetTextAction()).performTextInput(text)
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
        try { waitFor("CHATS") } catch (e: Throwable) { println(compose.onRoot().printToString()); throw e }
        return email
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
