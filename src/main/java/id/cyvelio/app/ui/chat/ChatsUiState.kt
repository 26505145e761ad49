/*
 * Holds chat list screen state; defaults mean loading, no threads, no error.
 */
package id.cyvelio.app.ui.chat

import id.cyvelio.app.data.model.ChatThread

data class ChatsUiState(
    val threads: List<ChatThread> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
