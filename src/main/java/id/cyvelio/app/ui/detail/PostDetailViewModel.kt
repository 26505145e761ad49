/*
 * Keeps the detail screen's state for one post by merging three live repository streams into a
 * single snapshot, published through uiState. Loading stays true until the first combined emission
 * or a stream failure. The like and comment actions only write to the repositories or set the
 * error field, and the new values come back through the same streams.
 */
package id.cyvelio.app.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.model.Comment
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.PostRepository
import id.cyvelio.app.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel Detail Postingan.
 *
 * Tanggung jawab:
 *  - Mengambil DATA SEBELUM UI dirender (loading → sukses).
 *  - Realtime listener — postingan, komentar & status like otomatis
 *    ter-update tanpa perlu pull-to-refresh.
 */
class PostDetailViewModel(
    private val postId: String,
    private val postRepository: PostRepository = PostRepository(),
    private val userRepository: UserRepository = UserRepository(),
    private val authRepository: AuthRepository = AuthRepository(),
) : ViewModel() {

    /**
     * Only this class writes the state; the screen reads it through the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(PostDetailUiState())
    val uiState: StateFlow<PostDetailUiState> = _uiState.asStateFlow()

    init {
        // The uid is read only once here, so the like stream tracks whoever was signed in when
        // this view model was created.
        val uid = authRepository.getCurrentUser()?.uid

        viewModelScope.launch {
            // combine waits until each of the three flows has emitted once, then rebuilds the
            // whole state on every later emission, which also resets any earlier error to null.
            combine(
                postRepository.observePost(postId),
                postRepository.observeComments(postId),
                // Status like user sekarang. Kalau belum login, anggap false.
                if (uid != null) postRepository.observeLike(postId, uid)
                else flowOf(false),
            ) { post, comments, liked ->
                PostDetailUiState(
                    post = post,
                    comments = comments,
                    liked = liked,
                    isLoading = false,
                )
            }
                .catch { e ->
                    _uiState.update { it.copy(isLoading = false, error = "Gagal memuat: ${e.message}") }
                }
                .collect { newState -> _uiState.value = newState }
        }
    }

    /** Toggle like user sekarang pada postingan ini. */
    fun toggleLike() {
        // Without a signed-in user the call does nothing.
        val uid = authRepository.getCurrentUser()?.uid ?: return
        // Tidak perlu update state lokal manual: observeLike akan menerima
        // perubahan → UI ter-update sendiri.
        viewModelScope.launch {
            try {
                postRepository.toggleLike(postId, uid)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Gagal menyukai: ${e.message}") }
            }
        }
    }

    fun addComment(text: String) {
        val clean = text.trim()
        val uid = authRepository.getCurrentUser()?.uid ?: return
        // Whitespace-only text such as "  " trims to empty and is dropped without setting an
        // error.
        if (clean.isEmpty()) return
        viewModelScope.launch {
            try {
                // The author name uses displayName, falls back to username when displayName is
                // blank, and becomes "Anonim" when the profile or its displayName is null.
                val profile = userRepository.getUser(uid)
                postRepository.addComment(
                    postId,
                    Comment(
                        authorId = uid,
                        authorName = profile?.displayName?.ifBlank { profile.username } ?: "Anonim",
                        authorPhotoUrl = profile?.photoUrl ?: "",
                        text = clean,
                    ),
                )
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Gagal mengirim komentar") }
            }
        }
    }

    /**
     * Clears only the error field; the next stream emission would also replace it with null.
     */
    fun clearError() = _uiState.update { it.copy(error = null) }
}
