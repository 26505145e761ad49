package id.cyvelio.app.ui.chat

import id.cyvelio.app.data.model.ChatMessage

/** UI state for the chat thread screen, including the chat header metadata. */
data class ChatUiState(
    val messages: List<ChatMessage> = emptyList(),
    val isLoading: Boolean = true,
    val isAiMode: Boolean = false,
    val title: String = "",
    val subtitle: String = "",
    val error: String? = null
)
