/*
 * Backs the chat screen of one circle. On creation it starts two collections from the circle
 * repository, which feed the circle and its messages into one state flow; send and leave pass the
 * user's actions back through the repository. Failures while loading messages or sending become an
 * error text in the state. A failing circle stream is ignored, so the circle keeps its last value.
 * Both actions do nothing when no user is signed in.
 */
package id.cyvelio.app.ui.circles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.model.CircleMessage
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.CircleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CircleChatViewModel(
    private val circleId: String,
    private val circleRepository: CircleRepository = CircleRepository(),
    private val authRepository: AuthRepository = AuthRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(CircleChatUiState())
    val uiState: StateFlow<CircleChatUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            circleRepository.observeCircle(circleId)
                .catch { }
                .collect { circle ->
                    _uiState.update { it.copy(circle = circle) }
                }
        }
        viewModelScope.launch {
            // After a failure this stream ends and is not restarted, so the last messages stay on
            // screen alongside the error.
            circleRepository.observeMessages(circleId)
                .catch { e -> _uiState.update { it.copy(isLoading = false, error = "Gagal memuat pesan: ${e.message}") } }
                .collect { msgs -> _uiState.update { it.copy(messages = msgs, isLoading = false, error = null) } }
        }
    }

    fun getMyUid(): String? = authRepository.getCurrentUser()?.uid

    private fun getMyName(): String {
        val user = authRepository.getCurrentUser() ?: return ""
        // Falls back to the username when the display name is blank, and gives an empty name when
        // there is no user.
        return user.displayName.ifBlank { user.username }
    }

    fun send(text: String) {
        val clean = text.trim()
        if (clean.isEmpty()) return
        val uid = getMyUid() ?: return
        viewModelScope.launch {
            try {
                circleRepository.sendMessage(
                    circleId,
                    CircleMessage(senderId = uid, senderName = getMyName(), text = clean.take(1000))
                )
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Gagal mengirim: ${e.message}") }
            }
        }
    }

    fun leave(onDone: () -> Unit) {
        val uid = getMyUid() ?: return
        viewModelScope.launch {
            try {
                circleRepository.leaveCircle(circleId, uid)
            } catch (_: Exception) {
                // best-effort — navigasi tetap keluar
            }
            // Runs even when leaving failed, so the screen always navigates away.
            onDone()
        }
    }
}
