/*
 * Reads and edits users inside the shared DemoStore data. Observers map each emission of the
 * store, so edits made through update reach them.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.demo.DemoStore
import id.cyvelio.app.data.model.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DemoUserBackend : UserBackend {

    private val store get() = DemoStore.get()

    override fun observeUser(uid: String): Flow<User?> =
        store.data.map { it.users[uid]?.user }

    override fun observeAllUsers(): Flow<List<User>> =
        store.data.map { d -> d.users.values.map { it.user }.sortedBy { it.displayName } }

    override suspend fun getUser(uid: String): User? =
        store.current().users[uid]?.user

    override suspend fun updateProfile(uid: String, displayName: String, bio: String, photoUrl: String?) {
        // An unknown uid returns the data unchanged.
        store.update { d ->
            val u = d.users[uid] ?: return@update d
            val updated = u.user.copy(
                displayName = displayName.trim(),
                bio = bio.trim(),
                photoUrl = photoUrl ?: u.user.photoUrl,
            )
            // Map plus replaces only this user's entry.
            d.copy(users = d.users + (uid to u.copy(user = updated)))
        }
    }
}
