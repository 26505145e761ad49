/*
 * Drives the cosplay photo upload screen. The screen sets a chosen image through setImageUri, then
 * calls upload, whose progress is published as UploadUiState in uiState. Upload first stores the
 * image under a newly made post id, then reads the poster's profile and writes a Post record under
 * that same id. Both flows start as a null image and Idle, and resetState returns the state to
 * Idle after a result.
 */
package id.cyvelio.app.ui.upload

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.model.Post
import id.cyvelio.app.data.model.User
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.PostRepository
import id.cyvelio.app.data.repository.StorageRepository
import id.cyvelio.app.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UploadViewModel(
    private val postRepository: PostRepository = PostRepository(),
    private val storageRepository: StorageRepository = StorageRepository(),
    private val userRepository: UserRepository = UserRepository(),
    private val authRepository: AuthRepository = AuthRepository()
) : ViewModel() {

    private val _imageUri = MutableStateFlow<Uri?>(null)
    val imageUri: StateFlow<Uri?> = _imageUri.asStateFlow()

    private val _uiState = MutableStateFlow<UploadUiState>(UploadUiState.Idle)
    val uiState: StateFlow<UploadUiState> = _uiState.asStateFlow()

    fun setImageUri(uri: Uri?) {
        _imageUri.value = uri
    }

    fun resetState() {
        _uiState.value = UploadUiState.Idle
    }

    /**
     * The checks run synchronously before any coroutine starts, so a missing image or a signed-out
     * user yields Error without ever passing through Uploading.
     */
    fun upload(caption: String, character: String, series: String) {
        val uri = _imageUri.value
        if (uri == null) {
            _uiState.value = UploadUiState.Error("Pilih foto cosplay dulu ya")
            return
        }
        val user: User = authRepository.getCurrentUser() ?: run {
            _uiState.value = UploadUiState.Error("Kamu belum login")
            return
        }

        viewModelScope.launch {
            _uiState.value = UploadUiState.Uploading
            try {
                // The id is obtained before the image upload so that the stored image and the post
                // record share one id.
                val postId = postRepository.newPostId()
                val imageUrl = storageRepository.uploadPostImage(postId, uri)
                val profile = userRepository.getUser(user.uid)
                // Caption, character and series are trimmed, and a missing profile leaves
                // authorPhotoUrl empty.
                val post = Post(
                    id = postId,
                    authorId = user.uid,
                    // Profile name first, then the signed-in account's name
                    authorName = profile?.displayName?.ifBlank { profile.username }
                        ?: user.displayName.ifBlank { user.username },
                    authorPhotoUrl = profile?.photoUrl.orEmpty(),
                    imageUrl = imageUrl,
                    caption = caption.trim(),
                    character = character.trim(),
                    series = series.trim(),
                    likeCount = 0L,
                )
                postRepository.createPost(postId, post)
                _uiState.value = UploadUiState.Success
            } catch (e: Exception) {
                // Any exception from the repository calls lands here, and the message falls back
                // to a generic retry text when localizedMessage is null.
                _uiState.value = UploadUiState.Error(
                    "Gagal mengunggah: ${e.localizedMessage ?: "coba lagi"}"
                )
            }
        }
    }
}
