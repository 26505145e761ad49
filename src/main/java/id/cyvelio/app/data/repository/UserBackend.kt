/*
 * This is the user contract: streams of all users or one user, a one-time lookup, and a profile
 * update.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.User
import kotlinx.coroutines.flow.Flow

/** Kontrak backend untuk pengguna. */
interface UserBackend {
    fun observeAllUsers(): Flow<List<User>>
    fun observeUser(uid: String): Flow<User?>
    suspend fun getUser(uid: String): User?
    suspend fun updateProfile(uid: String, displayName: String, bio: String, photoUrl: String? = null)
}
