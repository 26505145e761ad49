package id.cyvelio.app

import androidx.compose.ui.test.hasText
import id.cyvelio.app.data.repository.BackendProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The start command of the README: Robolectric creates CyvelioApp and MainActivity as the system
 * does, and the texts of the first screen after the splash are printed.
 */
@RunWith(ModeRunner::class)
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    init {
        if (System.getProperty("cyvelio.mode") != "demo") AppTest.imgbb
    }

    @Test
    fun start() {
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Masuk") or hasText("CHATS")).fetchSemanticsNodes().isNotEmpty()
        }
        val texts = compose.onRoot().printToString(Int.MAX_VALUE).lines()
            .mapNotNull { Regex("(?:Text|EditableText|ContentDescription) = '\\[?(.*?)]?'").find(it)?.groupValues?.get(1) }
            .filter { it.isNotBlank() }
        println("CyveLio, ${if (BackendProvider.useDemo) "demo" else "Firebase"} mode, first screen:\n" + texts.joinToString("\n") { "  $it" })
    }
}
