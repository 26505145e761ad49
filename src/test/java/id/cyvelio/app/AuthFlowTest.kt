package id.cyvelio.app

import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Test

class AuthFlowTest : AppTest() {
    @Test
    fun startShowsLoginThenTabsAfterRegistering() {
        waitFor("Belum punya akun? Daftar").assertIsDisplayed()
        val name = unique("rina")
        register(name, "Rina")
        listOf("CHATS", "STATUS", "CIRCLES", "FEED").forEach { waitFor(it).assertIsDisplayed() }
    }
}
