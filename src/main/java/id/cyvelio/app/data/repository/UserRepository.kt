/*
 * Forwards user lookups and profile updates to the UserBackend given at construction. A photoUrl
 * of null, the default, is passed to the backend as null.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.User
import kotlinx.coroutines.flow.Flow

/** Repository pengguna. Mendelegasikan ke [UserBackend] yang aktif. */
class UserRepository(
    private val backend: UserBackend = BackendProvider.userBackend()
) {
    fun observeAllUsers(): Flow<List<User>> = backend.observeAllUsers()

    fun observeUser(uid: String): Flow<User?> = backend.observeUser(uid)

    suspend fun getUser(uid: String): User? = backend.getUser(uid)

    suspend fun updateProfile(uid: String, displayName: String, bio: String, photoUrl: String? = null) =
        backend.updateProfile(uid, displayName, bio, photoUrl)
}
