package id.cyvelio.app.ui.profile

import id.cyvelio.app.data.model.Post
import id.cyvelio.app.data.model.User

/** UI state for the Profile screen. */
data class ProfileUiState(
    val user: User? = null,
    val posts: List<Post> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null
)
