/*
 * Checks the feed's order and likes, the post detail's comments, and the upload screen's image
 * check. Posts are made through the AppTest helpers with unique character names, so assertions
 * only match this run's posts. In the last test, the finished post is also looked for on the
 * profile.
 */
package id.cyvelio.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.assert
import org.junit.Test

@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class FeedTest : AppTest() {
    @Test
    fun feedShowsNewestFirstAndLikeThenUnlikeChangesTheCount() {
        register(unique("eka"))
        val first = unique("Eula")
        val second = unique("Raiden")
        upload(first)
        upload(second)
        // The unmerged tree yields each Text node alone, in screen order. The first match is the
        // topmost post, which must be the later upload.
        val tops = compose.onAllNodes(hasText(first) or hasText(second), useUnmergedTree = true).fetchSemanticsNodes()
            .map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text }
        assertEquals(second, tops.first())
        waitForIcon("Suka")
        // onFirst picks the newest post's like button. After a tap, that button's description
        // switches to Batal suka, and the count text reads 1 suka.
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("Suka")).onFirst().performClick()
        waitForIcon("Batal suka")
        waitFor("1 suka")
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("Batal suka")).onFirst().performClick()
        // Unliking is confirmed by the "1 suka" text disappearing and by no Batal suka button
        // being left.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("1 suka")).fetchSemanticsNodes().isEmpty() }
        assertTrue(compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("Batal suka")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun postDetailShowsCommentsAndSendsOnlyNonEmptyOnes() {
        register(unique("fajar"), "Fajar")
        val character = unique("Miku")
        upload(character, caption = "Cosplay pertama")
        waitFor(character).performClick()
        waitFor("Cosplay pertama")
        // Scrolling the detail list to its empty-state line checks that the post has no comments
        // yet.
        comments().performScrollToNode(hasText("Belum ada komentar"))
        waitFor("Komentar (0)")
        // Sending with an empty field leaves the count at 0.
        waitForIcon("Kirim komentar").performClick()
        waitFor("Komentar (0)")
        type("Tulis komentar", "Keren banget")
        waitForIcon("Kirim komentar").performClick()
        comments().performScrollToNode(hasText("Keren banget"))
        waitFor("Komentar (1)")
        // After a comment is sent, the field is cleared to an empty string.
        compose.onNode(hasText("Tulis komentar") and androidx.compose.ui.test.hasSetTextAction())
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
    }

    /**
     * The detail screen's comment list is taken to be the only node that can scroll to a child.
     * onNode fails if there is more than one such node.
     */
    private fun comments() = compose.onNode(androidx.compose.ui.test.hasScrollToNodeAction())

    @Test
    fun uploadNeedsAnImageAndShowsThePostInFeedAndProfile() {
        register(unique("gita"))
        ensureUploadKey()
        waitFor("FEED").performClick()
        waitForIcon("Upload").performClick()
        // Posting with no picked image shows the hint instead of uploading. back then leaves the
        // upload screen, so that upload can open it afresh.
        waitFor("Posting").performScrollTo().performClick()
        waitFor("Pilih foto cosplay dulu ya")
        back()
        val character = unique("Zhongli")
        upload(character)
        waitForIcon("Profil").performClick()
        // The profile shows each post's photo with the description "Foto cosplay" followed by the
        // character.
        compose.waitUntilAtLeastOneExists(androidx.compose.ui.test.hasContentDescription("Foto cosplay $character"), 10_000)
    }
}
