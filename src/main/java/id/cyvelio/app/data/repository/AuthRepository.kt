/*
 * Forwards every authentication call unchanged to an AuthBackend. When none is passed,
 * BackendProvider picks demo or Firebase once, at construction.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.User
import java.io.IOException
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.flow.Flow

/** Pembungkus tipis di atas [AuthBackend]. */
class AuthRepository(private val backend: AuthBackend = BackendProvider.authBackend()) {

    /**
     * Read from the backend on each access, but the backend itself is fixed for this instance, so
     * a later change to useDemo does not switch it.
     */
    val currentUser: Flow<User?> get() = backend.currentUser

    fun getCurrentUser(): User? = backend.getCurrentUser()

    /**
     * Declares these exceptions for Java callers, while the backend decides when they are thrown.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    suspend fun login(email: String, password: String): User =
        backend.login(email, password)

    suspend fun isUsernameTaken(username: String): Boolean =
        backend.isUsernameTaken(username)

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    suspend fun register(username: String, displayName: String,
                         email: String, password: String): User =
        backend.register(username, displayName, email, password)

    fun logout() = backend.logout()
}
