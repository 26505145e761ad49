package id.cyvelio.app.ui.home

import id.cyvelio.app.data.model.Post

/** UI state for the Home feed. */
data class HomeUiState(
    val posts: List<Post> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null
)
