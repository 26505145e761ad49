/*
 * Covers two kinds of chat. A direct conversation between two fresh users checks that an unread
 * count shows until the receiver opens the chat and replies. The Sagiri AI chat is checked for its
 * answers to typed questions, a greeting and a suggestion chip.
 */
package id.cyvelio.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatTest : AppTest() {
    @Test
    fun directMessagesShowAsUnreadUntilTheChatIsOpened() {
        val budi = unique("budi")
        // Display names carry the unique username, so the contact list entry picked below is this
        // run's user and no other.
        val budiEmail = register(budi, "Budi $budi")
        logout()
        val ani = unique("ani")
        register(ani, "Ani $ani")
        waitFor("CHATS").performClick()
        waitForIcon("Chat baru").performClick()
        waitFor("Budi $budi").performClick()
        send("Halo Budi")
        send("Ayo cosplay bareng")
        back()
        logout()
        login(budiEmail)
        waitFor("CHATS").performClick()
        waitFor("Ayo cosplay bareng")
        // The badge text "2" counts the two messages Ani sent while Budi was away.
        waitFor("2")
        waitFor("Ani $ani").performClick()
        waitFor("Halo Budi")
        send("Siap!")
        back()
        waitFor("Siap!")
        // After Budi opened the chat, no node shows "2", so the unread badge is gone.
        assertTrue(compose.onAllNodes(hasText("2")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun sagiriWelcomesAndAnswersQuestionsGreetingsAndChips() {
        register(unique("citra"))
        waitFor("CHATS").performClick()
        waitFor("Sagiri AI").performClick()
        waitFor("Mau tanya apa?", substring = true)
        // Tapping Kirim with an empty field comes first; the last assertion checks that no text
        // containing "pesannya kosong" appeared because of it.
        waitForIcon("Kirim").performClick()
        send("Wig yang bagus gimana?")
        waitFor("Tips wig buat cosplay", substring = true)
        send("halo")
        waitFor("Halo juga!", substring = true)
        send("cara upload foto")
        waitFor("Cara upload foto cosplay", substring = true)
        // The chip is tapped instead of typed, and it still gets its own answer.
        waitFor("Event terdekat").performClick()
        waitFor("Untuk info event terbaru", substring = true)
        assertTrue(compose.onAllNodes(hasText("pesannya kosong", substring = true)).fetchSemanticsNodes().isEmpty())
    }
}
