package id.cyvelio.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.model.User
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.ChatRepository
import id.cyvelio.app.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Sagiri AI chat id. */
const val SAGIRI_CHAT_ID: String = "sagiri_ai"

/** The signed-in user's chat threads, and the other users that a new chat can be started with. */
class ChatsViewModel(
    private val chatRepository: ChatRepository = ChatRepository(),
    private val userRepository: UserRepository = UserRepository(),
    private val authRepository: AuthRepository = AuthRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(ChatsUiState())
    val uiState: StateFlow<ChatsUiState> = _uiState.asStateFlow()

    val myUid: String? = authRepository.getCurrentUser()?.uid

    val otherUsers: StateFlow<List<User>> = userRepository.observeAllUsers()
        .map { users -> users.filter { it.uid != myUid } }
        .catch { emit(emptyList()) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        if (myUid == null) {
            _uiState.value = ChatsUiState(isLoading = false, error = "Kamu belum login")
        } else {
            viewModelScope.launch {
                chatRepository.observeThreads(myUid)
                    .catch { e -> _uiState.update { it.copy(isLoading = false, error = "Gagal memuat chat: ${e.message}") } }
                    .collect { threads -> _uiState.update { it.copy(threads = threads, isLoading = false, error = null) } }
            }
        }
    }

    /** Makes sure the one chat of the signed-in user with [other] exists, then hands on its id. */
    fun startChat(other: User, onReady: (chatId: String) -> Unit) {
        val me = authRepository.getCurrentUser() ?: return
        // Both users get the same id, whichever of them starts the chat.
        val chatId = listOf(me.uid, other.uid).sorted().joinToString("_")
        viewModelScope.launch {
            try {
                chatRepository.ensureThread(
                    chatId,
                    listOf(me.uid, other.uid),
                    mapOf(me.uid to me.displayName.ifBlank { me.username }, other.uid to other.displayName.ifBlank { other.username }),
                    mapOf(me.uid to me.photoUrl, other.uid to other.photoUrl),
                )
                onReady(chatId)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Gagal membuka chat: ${e.message}") }
            }
        }
    }
}
