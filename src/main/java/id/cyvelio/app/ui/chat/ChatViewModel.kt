/*
 * Runs one chat screen in one of two modes, chosen once by whether chatId equals "sagiri_ai". In
 * the AI mode, messages live only in the in-memory aiMessages flow, and a coroutine started in
 * init copies each new list into uiState. Replies come from SagiriAI.reply after a short pause. In
 * the other mode, messages stream from chatRepository, sends go through it, and any failure lands
 * in the state's error text.
 */
package id.cyvelio.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import id.cyvelio.app.data.ai.SagiriAI
import id.cyvelio.app.data.model.ChatMessage
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.ChatRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

/** Chat DM + AI Sagiri */
class ChatViewModel(
    private val chatId: String,
    private val chatRepository: ChatRepository = ChatRepository(),
    private val authRepository: AuthRepository = AuthRepository()
) : ViewModel() {

    internal val _uiState = MutableStateFlow(
        ChatUiState(isAiMode = chatId == "sagiri_ai")
    )
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    // Local message list untuk AI chat (in-memory)
    private val aiMessages = MutableStateFlow<List<ChatMessage>>(emptyList())

    init {
        if (chatId == "sagiri_ai") {
            // Setup AI chat
            _uiState.update {
                it.copy(
                    isLoading = false,
                    title = SagiriAI.displayName,
                    subtitle = "AI Assistant • online"
                )
            }
            // Mirror aiMessages → uiState
            viewModelScope.launch {
                // Because aiMessages is a StateFlow, this collector gets the current list even if
                // pushes happen before it starts, so the welcome message still reaches uiState.
                aiMessages.collect { msgs -> _uiState.update { it.copy(messages = msgs) } }
            }
            // Welcome message
            pushAiMessage(
                "Halo! Aku **Sagiri AI** ✨\n\n" +
                "Asisten komunitas CyveLio. Aku bisa bantu soal rekomendasi kostum, tips makeup & wig, " +
                "info event, sampai cara pakai aplikasi ini.\n\nMau tanya apa?"
            )
        } else {
            // Subscribe messages real-time
            viewModelScope.launch {
                // Each snapshot replaces the whole message list and clears error, including one
                // set by a failed send. After catch runs, the stream has ended and no further
                // snapshots arrive.
                chatRepository.observeMessages(chatId)
                    .catch { e -> _uiState.update { it.copy(error = "Gagal memuat pesan: ${e.message}", isLoading = false) } }
                    .collect { msgs ->
                        _uiState.update { it.copy(messages = msgs, isLoading = false, error = null) }
                    }
            }
            // Mark read
            viewModelScope.launch {
                // This runs once, when the ViewModel is created. Without a signed-in user it does
                // nothing.
                val myUid = getMyUid() ?: return@launch
                try {
                    chatRepository.markRead(chatId, myUid)
                } catch (e: Exception) {
                }
            }
        }
    }

    fun getMyUid(): String? = authRepository.getCurrentUser()?.uid
    private fun getMyName(): String {
        val u = authRepository.getCurrentUser() ?: return ""
        // displayName wins unless blank; a blank one falls back to username.
        return u.displayName.ifBlank { u.username }
    }

    /** Set title/subtitle dari luar */
    fun setTitle(title: String, subtitle: String = "") {
        _uiState.update { it.copy(title = title, subtitle = subtitle) }
    }

    fun send(text: String) {
        val clean = text.trim()
        if (clean.isEmpty()) return
        // Both modes need a signed-in user; without one, send returns and nothing is shown.
        val myUid = getMyUid() ?: return

        if (chatId == "sagiri_ai") {
            // Push user message dulu
            pushUserMessage(clean)
            // Reply AI
            viewModelScope.launch {
                // The user's message is already appended; the reply follows about 600 ms later,
                // unless viewModelScope is cancelled first.
                delay(600)
                pushAiMessage(SagiriAI.reply(clean))
            }
        } else {
            viewModelScope.launch {
                try {
                    // Only this path caps the text, so a 1500-character message is stored as its
                    // first 1000. The AI path keeps the full text.
                    chatRepository.sendMessage(
                        chatId,
                        ChatMessage(
                            senderId = myUid,
                            senderName = getMyName(),
                            text = clean.take(1000)
                        )
                    )
                } catch (e: Exception) {
                    // The message list is left as it was; the failure shows only through error.
                    _uiState.update { it.copy(error = "Gagal mengirim: ${e.message}") }
                }
            }
        }
    }

    private fun pushUserMessage(text: String) {
        val msg = ChatMessage(
            id = UUID.randomUUID().toString(),
            senderId = getMyUid() ?: "",
            senderName = getMyName(),
            text = text,
            createdAt = Timestamp(Date())
        )
        // update swaps in a new, longer list atomically, so the StateFlow emits it and the mirror
        // in init picks it up.
        aiMessages.update { it + msg }
    }

    private fun pushAiMessage(text: String) {
        val msg = ChatMessage(
            id = UUID.randomUUID().toString(),
            senderId = "sagiri_ai",
            senderName = SagiriAI.displayName,
            text = text,
            createdAt = Timestamp(Date())
        )
        aiMessages.update { it + msg }
        // AI message tidak di-mirror ke uiState di sini — handled di init()
    }
}
