/*
 * Holds the post, its comments, the like flag, and the loading and error state as one immutable
 * snapshot for the detail screen.
 */
package id.cyvelio.app.ui.detail

import id.cyvelio.app.data.model.Comment
import id.cyvelio.app.data.model.Post

data class PostDetailUiState(
    val post: Post? = null,
    val comments: List<Comment> = emptyList(),
    val liked: Boolean = false, // apakah user sekarang menyukai post ini
    val isLoading: Boolean = true,
    val error: String? = null,
)
