/*
 * Implements CircleBackend on Firestore: each circle is a document in "circles" holding a
 * "members" uid array, and its messages live in a "messages" subcollection. The observe methods
 * wrap snapshot listeners in callback flows that emit on every change and remove the listener once
 * collection stops. Write methods suspend until the Firestore task finishes and rethrow its
 * failure.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import id.cyvelio.app.data.model.Circle
import id.cyvelio.app.data.model.CircleMessage
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class FirebaseCircleBackend(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance(),
) : CircleBackend {

    private fun circleRef(circleId: String) =
        firestore.collection("circles").document(circleId)

    // Circles are emitted with the most-joined ones first.
    override fun observeCircles(): Flow<List<Circle>> = callbackFlow {
        val reg: ListenerRegistration = firestore.collection("circles")
            .addSnapshotListener { snap, _ ->
                trySend(snap?.documents?.map { Circle.fromDocument(it) }
                    ?.sortedByDescending { it.members.size } ?: emptyList())
            }
        awaitClose { reg.remove() }
    }

    override fun observeCircle(circleId: String): Flow<Circle?> = callbackFlow {
        // A missing or deleted circle emits null instead of ending the flow.
        val reg = circleRef(circleId).addSnapshotListener { snap, _ ->
            trySend(
                snap?.takeIf { it.exists() }?.let { Circle.fromDocument(it) },
            )
        }
        awaitClose { reg.remove() }
    }

    override fun observeMessages(circleId: String): Flow<List<CircleMessage>> = callbackFlow {
        val reg = circleRef(circleId)
            .collection("messages")
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .addSnapshotListener { snap, _ ->
                trySend(snap?.documents?.map { CircleMessage.fromDocument(it) } ?: emptyList())
            }
        awaitClose { reg.remove() }
    }

    override suspend fun createCircle(name: String, description: String, creatorUid: String): String {
        // Calling document() with no path makes a new random id on the client, so the id can be
        // returned after set succeeds.
        val doc = firestore.collection("circles").document()
        // Name and description are trimmed and capped in length before storing.
        val data = mutableMapOf(
            "name" to name.trim().take(60),
            "description" to description.trim().take(200),
            "members" to listOf(creatorUid),
            "createdBy" to creatorUid,
            "createdAt" to FieldValue.serverTimestamp(),
        )
        doc.set(data).await()
        return doc.id
    }

    override suspend fun joinCircle(circleId: String, uid: String) {
        // arrayUnion adds the uid only if absent, so joining twice keeps a single entry.
        circleRef(circleId).update("members", FieldValue.arrayUnion(uid)).await()
    }

    override suspend fun leaveCircle(circleId: String, uid: String) {
        // arrayRemove drops every copy of the uid, and leaving a circle the user is not in changes
        // nothing.
        circleRef(circleId).update("members", FieldValue.arrayRemove(uid)).await()
    }

    override suspend fun sendMessage(circleId: String, message: CircleMessage) {
        val data = message.toMap().toMutableMap()
        // This overwrites any createdAt from toMap, so the server clock sets the time that
        // observeMessages sorts by.
        data["createdAt"] = FieldValue.serverTimestamp()
        circleRef(circleId).collection("messages").add(data).await()
    }
}
