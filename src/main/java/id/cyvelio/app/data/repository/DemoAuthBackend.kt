/*
 * Implements AuthBackend on top of the DemoStore snapshot. Login and register find stored users by
 * trimmed, lowercased email or username and compare SHA-256 password hashes. On success they write
 * the user's uid into sessionUid. The signed-in user is read back from sessionUid each time, so
 * currentUser re-emits whenever the store's data flow changes, and logout only clears that uid.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.Timestamp
import id.cyvelio.app.data.demo.DemoData
import id.cyvelio.app.data.demo.DemoStore
import id.cyvelio.app.data.demo.StoredUser
import id.cyvelio.app.data.model.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.Date

/** Backend auth demo: akun disimpan di [DemoStore], sandi di-hash. */
class DemoAuthBackend : AuthBackend {

    /**
     * Looked up through DemoStore.get() on every access instead of being held in a field.
     */
    private val store: DemoStore
        get() = DemoStore.get()

    /**
     * Returns null when no session is set or when sessionUid names a uid that is missing from
     * users.
     */
    private fun sessionUser(demo: DemoData): User? =
        demo.sessionUid?.let { demo.users[it]?.user }

    override val currentUser: Flow<User?> =
        store.data.map { sessionUser(it) }

    override fun getCurrentUser(): User? =
        sessionUser(store.current())

    override suspend fun login(email: String, password: String): User {
        val clean = email.trim().lowercase()
        val record = store.current().users.values.firstOrNull { it.email == clean }
            ?: throw IllegalArgumentException("Email tidak terdaftar")
        if (record.passwordHash != DemoStore.sha256(password)) {
            throw IllegalArgumentException("Password salah")
        }
        store.update { it.copy(sessionUid = record.user.uid) }
        return record.user
    }

    override suspend fun isUsernameTaken(username: String): Boolean {
        val clean = username.trim().lowercase()
        return store.current().users.values.any { it.user.username == clean }
    }

    override suspend fun register(
        username: String,
        displayName: String,
        email: String,
        password: String
    ): User {
        val cleanUsername = username.trim().lowercase()
        val cleanEmail = email.trim().lowercase()
        if (isUsernameTaken(cleanUsername)) {
            throw IllegalArgumentException("Username sudah dipakai, pilih yang lain")
        }
        if (store.current().users.values.any { it.email == cleanEmail }) {
            throw IllegalArgumentException("Email sudah terdaftar, silakan masuk")
        }
        val uid = store.newId()
        val user = User(
            uid = uid,
            username = cleanUsername,
            displayName = displayName.trim().ifBlank { cleanUsername },
            createdAt = Timestamp(Date())
        )
        val record = StoredUser(user, cleanEmail, DemoStore.sha256(password))
        // A single update adds the record and signs the new user in, so observers never see the
        // account without its session.
        store.update { it.copy(users = it.users + (uid to record), sessionUid = uid) }
        return user
    }

    override fun logout() {
        store.update { it.copy(sessionUid = null) }
    }
}
