/*
 * Writes each new value from the comment input into the shared text state.
 */
package id.cyvelio.app.ui.detail

import androidx.compose.runtime.MutableState

// Updates the comment input text
class CommentTextUpdater(
    val commentText: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        commentText.value = it
    }
}
