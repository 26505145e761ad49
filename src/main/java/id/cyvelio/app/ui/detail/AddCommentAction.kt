package id.cyvelio.app.ui.detail

import androidx.compose.runtime.MutableState

// Submits the current comment text and clears the input
class AddCommentAction(
    val viewModel: PostDetailViewModel,
    val commentText: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        // Submits before clearing; in the reverse order an empty string would be sent.
        viewModel.addComment(commentText.value)
        commentText.value = ""
    }
}
