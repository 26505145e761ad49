/*
 * Drives the login and registration screens through one state flow that moves from Idle to Loading
 * and then to Success or Error. Input is validated synchronously, so a validation failure sets
 * Error without starting a coroutine. Repository calls run in viewModelScope, and their exceptions
 * become Indonesian messages through mapAuthError.
 */
package id.cyvelio.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** State for login and registration screens. */
class AuthViewModel(
    private val authRepository: AuthRepository = AuthRepository()
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; observers get the read-only uiState view.
     */
    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Idle)
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /** Reset the state back to idle. */
    fun resetState() {
        _uiState.value = AuthUiState.Idle
    }

    /** Sign in with email and password. */
    fun login(email: String, password: String) {
        // Whitespace-only input counts as blank, and failing here never enters Loading.
        if (email.isBlank() || password.isBlank()) {
            _uiState.value = AuthUiState.Error("Email dan kata sandi wajib diisi")
            return
        }
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            try {
                authRepository.login(email, password)
                _uiState.value = AuthUiState.Success
            } catch (e: Exception) {
                // Every Exception thrown by the repository call ends in Error, never leaving the
                // state stuck at Loading.
                _uiState.value = AuthUiState.Error(mapAuthError(e))
            }
        }
    }

    /** Register a new account with a validated @username. */
    fun register(
        username: String,
        displayName: String,
        email: String,
        password: String,
        confirmPassword: String
    ) {
        // Only the username is trimmed; displayName, email and password are validated and sent as
        // given.
        val cleanUsername = username.trim()
        // Checks run top to bottom and only the first failure is reported, so "a!" gets the length
        // message rather than the character message.
        when {
            cleanUsername.length < 3 ->
                _uiState.value = AuthUiState.Error("Username minimal 3 karakter")
            // Allows ASCII letters, digits, dot and underscore only: "john.doe_1" passes, "john
            // doe" fails.
            !cleanUsername.matches(Regex("^[a-zA-Z0-9_.]+\$")) ->
                _uiState.value = AuthUiState.Error("Username hanya boleh huruf, angka, titik, dan underscore")
            email.isBlank() ->
                _uiState.value = AuthUiState.Error("Email wajib diisi")
            // Counts characters only, so six spaces pass.
            password.length < 6 ->
                _uiState.value = AuthUiState.Error("Kata sandi minimal 6 karakter")
            password != confirmPassword ->
                _uiState.value = AuthUiState.Error("Konfirmasi kata sandi tidak cocok")
            else -> {
                viewModelScope.launch {
                    _uiState.value = AuthUiState.Loading
                    try {
                        authRepository.register(cleanUsername, displayName, email, password)
                        _uiState.value = AuthUiState.Success
                    } catch (e: Exception) {
                        _uiState.value = AuthUiState.Error(mapAuthError(e))
                    }
                }
            }
        }
    }

    /** Translate auth and network errors to Indonesian messages for the user. */
    private fun mapAuthError(e: Exception): String {
        // A null message becomes empty and falls through to the generic message.
        val msg = e.message.orEmpty()
        val lower = msg.lowercase()
        return when {
            e is IllegalArgumentException -> msg.ifBlank { "Data tidak valid" }
            // Matches are case-insensitive substrings, each covering code-style and sentence-style
            // wording; the first matching branch wins.
            lower.contains("wrong-password") ||
                lower.contains("password is invalid") -> "Kata sandi salah"
            lower.contains("user-not-found") ||
                lower.contains("no user record") -> "Email belum terdaftar"
            lower.contains("email-already-in-use") ||
                lower.contains("email address is already in use") -> "Email sudah dipakai akun lain"
            lower.contains("invalid-email") ||
                lower.contains("badly formatted") -> "Format email tidak valid"
            lower.contains("network") -> "Tidak ada koneksi internet, periksa jaringanmu"
            else -> "Terjadi kesalahan: ${e.localizedMessage ?: "coba lagi"}"
        }
    }
}
