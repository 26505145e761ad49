/*
 * Stores per-user status items in the Firestore "statuses" collection, one document per uid:
 * observeAllStatuses streams every document as UserStatus lists, and addStatus appends an item,
 * creating the document on first use.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import id.cyvelio.app.data.model.UserStatus
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class FirebaseStatusBackend(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) : StatusBackend {

    override fun observeAllStatuses(): Flow<List<UserStatus>> = callbackFlow {
        val listener = firestore.collection("statuses")
            .addSnapshotListener { snapshot, _ ->
                val statuses = snapshot?.documents?.map { UserStatus.fromDocument(it) } ?: emptyList()
                trySend(statuses)
            }
        // Removes the listener once the collector cancels.
        awaitClose { listener.remove() }
    }

    override suspend fun addStatus(uid: String, displayName: String, photoUrl: String, text: String) {
        val docRef = firestore.collection("statuses").document(uid)
        // Firestore takes no server timestamp inside an array, so the item carries the device time.
        val newItem = mapOf("text" to text.trim().take(200), "createdAt" to Timestamp.now())

        // If the document exists, the item is appended with arrayUnion; otherwise set writes a
        // one-item list.
        val snap = docRef.get().await()
        if (snap.exists()) {
            docRef.update(mapOf("displayName" to displayName, "photoUrl" to photoUrl, "items" to FieldValue.arrayUnion(newItem))).await()
        } else {
            docRef.set(mapOf("displayName" to displayName, "photoUrl" to photoUrl, "items" to listOf(newItem))).await()
        }
    }
}
