/*
 * Exposes the signed-in user's profile and posts as one read-only StateFlow, and reports profile
 * edits through a separate editState flow. On creation it reads the current uid once. With no uid
 * it publishes an error state. Otherwise it combines the user and post flows into a single
 * ProfileUiState per emission. updateProfile moves editState through Saving to Done or Error, and
 * resetEditState returns it to Idle.
 */
package id.cyvelio.app.ui.profile

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.PostRepository
import id.cyvelio.app.data.repository.StorageRepository
import id.cyvelio.app.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ProfileViewModel — single source of truth untuk halaman Profil.
 *
 * Aliran data:
 *  1. UserRepository.observeUser(uid)  → Flow<User?>  (profil user)
 *  2. PostRepository.observeUserPosts(uid) → Flow<List<Post>>  (post milik user ini)
 *
 * Keduanya di-merge dengan combine(), lalu di-catch errornya agar
 * StateFlow tidak stuck di loading state kalau pemuatan gagal.
 */
class ProfileViewModel(
    private val userRepository : UserRepository    = UserRepository(),
    private val postRepository : PostRepository    = PostRepository(),
    private val storageRepository : StorageRepository = StorageRepository(),
    private val authRepository : AuthRepository = AuthRepository()

) : ViewModel() {

    /**
     * This holds the default ProfileUiState until the missing-uid branch, the first combined
     * emission or the catch block replaces it.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    private val _editState = MutableStateFlow<EditProfileState>(EditProfileState.Idle)
    val editState: StateFlow<EditProfileState> = _editState.asStateFlow()

    init {
        val uid = authRepository.getCurrentUser()?.uid

        if (uid == null) {
            _uiState.value = ProfileUiState(isLoading = false, error = "Kamu belum login")
        } else {
            viewModelScope.launch {
                // combine emits only after both flows have produced a value, then again whenever
                // either changes. Each emission builds a fresh state, which clears any earlier
                // error.
                combine(
                    userRepository.observeUser(uid),
                    postRepository.observeUserPosts(uid)
                ) { user, posts ->
                    ProfileUiState(user = user, posts = posts, isLoading = false, error = null)
                }
                    .catch { e ->
                        // Catat error ke StateFlow — UI harus selalu punya fallback state
                        _uiState.update {
                            // copy keeps the user and posts already shown, so a failure after data
                            // arrived leaves them visible. After catch runs, collection ends and
                            // no further updates arrive.
                            it.copy(isLoading = false, error = "Gagal memuat profil: ${e.message}")
                        }
                    }
                    .collect { newState ->
                        _uiState.value = newState
                    }
            }
        }
    }

    fun logout(){
        authRepository.logout()
    }

    /**
     * Update nama tampil, bio, dan foto profil.
     *
     * Alur:
     *  1. Jika ada foto baru → upload ke Storage, lalu simpan URL-nya
     *  2. Simpan name + bio + photoUrl sekaligus
     */
    fun updateProfile(displayName: String, bio: String, newPhotoUri: Uri?) {
        // With no signed-in user the call returns silently and editState stays unchanged.
        val uid = authRepository.getCurrentUser()?.uid ?: return

        if (displayName.isBlank()) {
            _editState.value = EditProfileState.Error("Nama tampilan wajib diisi")
            return
        }

        viewModelScope.launch {
            _editState.value = EditProfileState.Saving
            try {
                // photoUrl is null when no new image was chosen.
                val photoUrl = newPhotoUri?.let {
                    storageRepository.uploadProfileImage(uid, it)
                }
                userRepository.updateProfile(uid, displayName, bio, photoUrl)
                _editState.value = EditProfileState.Done
            } catch (e: Exception) {
                _editState.value = EditProfileState.Error(
                    "Gagal menyimpan: ${e.localizedMessage ?: "coba lagi"}"
                )
            }
        }
    }

    /**
     * This returns editState to Idle so a later Done or Error is a fresh change.
     */
    fun resetEditState() {
        _editState.value = EditProfileState.Idle
    }
}
