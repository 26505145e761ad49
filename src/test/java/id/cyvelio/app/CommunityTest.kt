/*
 * Checks the community tabs. Statuses are posted and read across two accounts. Circles are
 * created, searched, left and joined through the screens, and circle members exchange messages.
 * One test uses CircleRepository directly, checking that an observed circle reflects a later join.
 * The private createCircle helper is shared by the screen tests and returns the unique name it
 * typed.
 */
package id.cyvelio.app

import androidx.compose.ui.test.performClick
import id.cyvelio.app.data.repository.CircleRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.hasText
import org.junit.Test

class CommunityTest : AppTest() {
    @Test
    fun statusShowsOwnStatusesAndOthersAndNeedsText() {
        val dewi = unique("dewi")
        register(dewi, "Dewi $dewi")
        waitFor("STATUS").performClick()
        type("Tulis status", "Lagi jahit kostum")
        // On the status tab, Kirim is a text button, so it is found with waitFor rather than
        // waitForIcon as in chats.
        waitFor("Kirim").performClick()
        waitFor("Lagi jahit kostum")
        logout()
        register(unique("eko"))
        waitFor("STATUS").performClick()
        // An empty status is refused with a message instead of being posted.
        waitFor("Kirim").performClick()
        waitFor("Status tidak boleh kosong")
        type("Tulis status", "Siap ke event")
        waitFor("Kirim").performClick()
        waitFor("Siap ke event")
        type("Tulis status", "Wig sudah datang")
        waitFor("Kirim").performClick()
        waitFor("Wig sudah datang")
        // Eko's tab lists both his statuses and also Dewi's, shown under her display name from the
        // other account.
        waitFor("Siap ke event")
        waitFor("Dewi $dewi")
    }

    @Test
    fun circlesAreCreatedSearchedJoinedAndLeft() {
        register(unique("fitri"))
        waitFor("CIRCLES").performClick()
        waitForIcon("Buat circle").performClick()
        // Creating a circle with an empty name shows the error, and Batal closes the dialog before
        // the real circles are made.
        waitFor("Buat").performClick()
        waitFor("Nama circle tidak boleh kosong")
        waitFor("Batal").performClick()
        val genshin = createCircle("Genshin")
        val holo = createCircle("Hololive")
        // Searching the full unique name narrows the list to the Genshin circle: it has one
        // member, its creator, and the Hololive circle disappears.
        type("Cari circle", genshin)
        waitFor("1 anggota", substring = true)
        assertTrue(compose.onAllNodes(hasText(holo)).fetchSemanticsNodes().isEmpty())
        // The creator is already a member, so the row offers Keluar. Leaving drops the count to 0
        // and the button becomes Gabung, and joining brings it back to 1.
        waitFor("Keluar").performClick()
        waitFor("0 anggota", substring = true)
        waitFor("Gabung").performClick()
        waitFor("1 anggota", substring = true)
    }

    @Test
    fun circleMembersExchangeMessagesAndLeave() {
        register(unique("gani"), "Gani")
        waitFor("CIRCLES").performClick()
        val circle = createCircle("Cosplay Bandung")
        waitFor(circle).performClick()
        send("Halo semua")
        back()
        logout()
        register(unique("hadi"), "Hadi")
        waitFor("CIRCLES").performClick()
        type("Cari circle", circle)
        // Hadi joins from the search result, so the count becomes 2: Gani and Hadi.
        waitFor("Gabung").performClick()
        waitFor("2 anggota", substring = true)
        waitFor(circle).performClick()
        // In the circle chat, Gani's earlier message is shown with the sender's display name.
        waitFor("Gani")
        waitFor("Halo semua")
        send("Halo juga")
        // Keluar circle leaves from inside the chat. The search then shows one member again and
        // offers Gabung.
        waitFor("Keluar circle").performClick()
        type("Cari circle", circle)
        waitFor("1 anggota", substring = true)
        waitFor("Gabung")
    }

    @Test
    fun anObservedCircleFollowsJoins() = runBlocking {
        val repository = CircleRepository()
        val id = repository.createCircle(unique("Cosplay Solo "), "", "gani")
        val circle = repository.observeCircle(id)
        repository.joinCircle(id, "hadi")
        assertEquals(listOf("gani", "hadi"), circle.first()?.members)
    }

    /**
     * unique appends six characters after the prefix and its space, for example "Genshin 1a2b3c".
     * The helper waits for that name in the list before returning, so callers can click or search
     * it at once.
     */
    private fun createCircle(prefix: String): String {
        val name = unique("$prefix ")
        waitForIcon("Buat circle").performClick()
        type("Nama circle", name)
        type("Deskripsi", "Kumpul bareng")
        waitFor("Buat").performClick()
        waitFor(name)
        return name
    }
}
