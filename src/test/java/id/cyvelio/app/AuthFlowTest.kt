/*
 * Drives the account flow from a signed-out start in both modes: registering leads to the four
 * tabs, the register form rejects a short password and a taken username, a wrong password keeps
 * the user on the login screen while the right one signs in, and back after logout does not bring
 * the tabs back. Each test registers a fresh name from unique, so its account never clashes with
 * an earlier one.
 */
package id.cyvelio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthFlowTest : AppTest() {
    @Test
    fun startShowsLoginThenTabsAfterRegistering() {
        waitFor("Belum punya akun? Daftar").assertIsDisplayed()
        register(unique("rina"), "Rina")
        listOf("CHATS", "STATUS", "CIRCLES", "FEED").forEach { waitFor(it).assertIsDisplayed() }
    }

    @Test
    fun registerRefusesShortPasswordAndTakenUsername() {
        // The same username is reused after logout with a different email, so that the only clash
        // left for the second sign-up is the username.
        val name = unique("budi")
        register(name)
        logout()
        waitFor("Belum punya akun? Daftar").performClick()
        type("Username", name)
        type("Email", "lain$name@contoh.id")
        // Five characters is one below the minimum named in the expected error message.
        type("Kata sandi", "12345")
        type("Konfirmasi kata sandi", "12345")
        compose.onNode(hasText("Daftar") and androidx.compose.ui.test.hasClickAction() and !hasText("Sudah", substring = true))
            .performScrollTo().performClick()
        waitFor("Kata sandi minimal 6 karakter")
        // With a six-character password the form gets past the length check, and the username
        // already taken above is reported instead.
        type("Kata sandi", "123456")
        type("Konfirmasi kata sandi", "123456")
        compose.onNode(hasText("Daftar") and androidx.compose.ui.test.hasClickAction() and !hasText("Sudah", substring = true))
            .performScrollTo().performClick()
        waitFor("Username sudah dipakai, pilih yang lain")
    }

    @Test
    fun wrongPasswordStaysOnLoginAndTheRightOneSignsIn() {
        val email = register(unique("citra"))
        logout()
        login(email, "salah123")
        // The demo and Firebase backends word the wrong-password error differently, so the
        // expected text depends on the mode.
        waitFor(if (demo) "Password salah" else "Kata sandi salah")
        // The sign-up link is still shown, which proves the failed login left the user on the
        // login screen.
        waitFor("Belum punya akun? Daftar")
        login(email)
        waitFor("CHATS")
    }

    @Test
    fun logoutReturnsToLoginAndBackDoesNotReopenTheTabs() {
        register(unique("dewi"))
        logout()
        back()
        // Back from the login screen may finish the activity. Either that, or no CHATS tab on
        // screen, shows that the tabs were not reopened.
        assertTrue(compose.activity.isFinishing || compose.onAllNodes(hasText("CHATS")).fetchSemanticsNodes().isEmpty())
    }
}
