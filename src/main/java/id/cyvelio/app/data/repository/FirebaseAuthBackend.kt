/*
 * Implements AuthBackend on Firebase Authentication, keeping user profiles in the Firestore
 * "users" collection under each account's uid. currentUser turns auth state changes into a flow,
 * while getCurrentUser reads the account once; both build User from just the uid and the account's
 * display name. login signs in and then prefers the stored profile. register checks the lowercase
 * username, creates the account, sets its display name and then writes the profile document.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

import id.cyvelio.app.data.model.User

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/** Backend Firebase Auth yang sesungguhnya. */
class FirebaseAuthBackend(
    private val auth: FirebaseAuth = FirebaseAuth.getInstance(),
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) : AuthBackend {

    override val currentUser: Flow<User?> = callbackFlow {
        // Each auth state change sends the signed-in account, or null after sign-out; trySend does
        // not suspend inside the callback.
        val listener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            val fu = firebaseAuth.currentUser
            trySend(fu?.let { User(uid = it.uid, displayName = it.displayName.orEmpty()) })
        }
        auth.addAuthStateListener(listener)
        // Keeps the flow open until the collector cancels, then unregisters the listener so it
        // stops firing.
        awaitClose { auth.removeAuthStateListener(listener) }
    }

    // Profil dari koleksi "users", null kalau dokumennya belum ada
    private suspend fun loadProfile(uid: String): User? {
        val snapshot = firestore.collection("users").document(uid).get().await()
        // A missing document gives null rather than an empty profile.
        return snapshot.takeIf { it.exists() }?.let { User.fromDocument(it) }
    }

    override fun getCurrentUser(): User? =
        auth.currentUser?.let { User(uid = it.uid, displayName = it.displayName.orEmpty()) }

    override suspend fun login(email: String, password: String): User {
        val fu = auth.signInWithEmailAndPassword(email.trim(), password).await().user
            ?: error("Login gagal: data user tidak ditemukan")
        // Ambil profil dari Firestore saat login
        return loadProfile(fu.uid)
            // Fallback kalau docnya belum sempat dibuat
            ?: User(uid = fu.uid, displayName = fu.displayName.orEmpty())
    }

    /**
     * The query only checks whether a match exists, so one document is enough.
     */
    override suspend fun isUsernameTaken(username: String): Boolean {
        val result = firestore.collection("users")
            .whereEqualTo("username", username.lowercase())
            .limit(1)
            .get()
            .await()
        return !result.isEmpty
    }

    override suspend fun register(
        username: String,
        displayName: String,
        email: String,
        password: String
    ): User {
        val cleanUsername = username.trim().lowercase()
        if (isUsernameTaken(cleanUsername)) {
            throw IllegalArgumentException("Username sudah dipakai, pilih yang lain")
        }
        val fu = auth.createUserWithEmailAndPassword(email.trim(), password).await().user
            ?: error("Registrasi gagal: data user tidak ditemukan")
        // With username " Budi " and a blank displayName, both end up as "budi".
        val finalDisplayName = displayName.trim().ifBlank { cleanUsername }
        // getCurrentUser reads the name from the account, so it is set there too.
        fu.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(finalDisplayName).build()).await()
        // Simpan profil ke Firestore
        val user = User(fu.uid, cleanUsername, finalDisplayName, "", "")
        val data = user.toMap().toMutableMap().also {
            // The server sets the time when the write is applied, not the device clock.
            it["createdAt"] = FieldValue.serverTimestamp()
        }
        firestore.collection("users").document(fu.uid).set(data).await()
        return user
    }

    /**
     * Signing out makes currentUser emit null to its collectors.
     */
    override fun logout() {
        auth.signOut()
    }
}
