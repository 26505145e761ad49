/*
 * Reads and writes user records in the Firestore "users" collection, keyed by uid. The observe
 * methods wrap snapshot listeners in callbackFlow, emitting mapped User values until the collector
 * stops, while getUser does a one-shot read.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.firestore.FirebaseFirestore
import id.cyvelio.app.data.model.User
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class FirebaseUserBackend(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) : UserBackend {

    // Sorted by display name, as the demo backend does.
    override fun observeAllUsers(): Flow<List<User>> = callbackFlow {
        // A null snapshot, as when the listener reports an error, is sent as an empty list rather
        // than closing the flow.
        val registration = firestore.collection("users").addSnapshotListener { snapshot, _ ->
            trySend(snapshot?.documents?.map(User::fromDocument)?.sortedBy { it.displayName } ?: emptyList())
        }
        // Removing the registration stops Firestore callbacks once collection ends.
        awaitClose { registration.remove() }
    }

    override fun observeUser(uid: String): Flow<User?> = callbackFlow {
        // A missing document emits null instead of a User.
        val registration = firestore.collection("users").document(uid)
            .addSnapshotListener { snapshot, _ ->
                trySend(snapshot?.takeIf { it.exists() }?.let(User::fromDocument))
            }
        awaitClose { registration.remove() }
    }

    override suspend fun getUser(uid: String): User? =
        firestore.collection("users").document(uid).get().await()
            .let { if (it.exists()) User.fromDocument(it) else null }

    override suspend fun updateProfile(uid: String, displayName: String, bio: String, photoUrl: String?) {
        val updates = mutableMapOf<String, Any>("displayName" to displayName.trim(), "bio" to bio.trim())
        // A null photoUrl leaves the stored photo as it is, since only keys in the map change.
        photoUrl?.let { updates["photoUrl"] = it }
        firestore.collection("users").document(uid).update(updates).await()
    }
}
