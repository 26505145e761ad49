package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.User
import kotlinx.coroutines.flow.Flow

/**
 * Kontrak data layer untuk autentikasi & profil. Implementasi:
 *  - [FirebaseAuthBackend] → memanggil Firebase Auth/Firestore nyata.
 *  - [DemoAuthBackend]    → penyimpanan lokal di perangkat, tanpa backend/internet.
 *
 * Layar/ViewModel hanya bergantung pada kontrak ini lewat [AuthRepository],
 * sehingga mode demo & mode Firebase bisa dipertukarkan tanpa mengubah UI.
 */
interface AuthBackend {
    /**
     * Emits null when no user is signed in.
     */
    val currentUser: Flow<User?>
    fun getCurrentUser(): User?
    suspend fun login(email: String, password: String): User
    /**
     * Returns the created user; the demo backend also signs it in.
     */
    suspend fun register(username: String, displayName: String, email: String, password: String): User
    /**
     * Lets callers check a username before calling register.
     */
    suspend fun isUsernameTaken(username: String): Boolean
    fun logout()
}
