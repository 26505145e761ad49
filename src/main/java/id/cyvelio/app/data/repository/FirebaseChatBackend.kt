/*
 * Implements ChatBackend on Firestore: each thread is a document in "chats" with its participants,
 * their names and photos, an unread count per uid and the last message; messages live in its
 * "messages" subcollection. As in the demo backend, a thread is listed once it has a message, and
 * a message sent to an unknown chat changes no thread.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import id.cyvelio.app.data.model.ChatMessage
import id.cyvelio.app.data.model.ChatThread
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class FirebaseChatBackend(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) : ChatBackend {

    private fun chatRef(chatId: String) = firestore.collection("chats").document(chatId)

    override fun observeThreads(uid: String): Flow<List<ChatThread>> = callbackFlow {
        val reg = firestore.collection("chats")
            .whereArrayContains("participants", uid)
            .orderBy("lastCreatedAt", Query.Direction.DESCENDING)
            .addSnapshotListener { snap, _ ->
                trySend(snap?.documents?.mapNotNull { d -> d.toObject(ChatThread::class.java)?.copy(id = d.id) }
                    ?.filter { it.lastText.isNotBlank() } ?: emptyList())
            }
        awaitClose { reg.remove() }
    }

    override fun observeMessages(chatId: String): Flow<List<ChatMessage>> = callbackFlow {
        val reg = chatRef(chatId).collection("messages")
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .addSnapshotListener { snap, _ ->
                trySend(snap?.documents?.mapNotNull { d -> d.toObject(ChatMessage::class.java)?.copy(id = d.id) } ?: emptyList())
            }
        awaitClose { reg.remove() }
    }

    // An existing thread keeps its participants, names and photos.
    override suspend fun ensureThread(
        chatId: String,
        participants: List<String>,
        names: Map<String, String>,
        photos: Map<String, String>
    ) {
        if (chatRef(chatId).get().await().exists()) return
        chatRef(chatId).set(
            mapOf(
                "participants" to participants,
                "participantNames" to names,
                "participantPhotos" to photos,
                "unread" to participants.associateWith { 0L },
                "lastText" to "",
                "lastSenderId" to "",
            )
        ).await()
    }

    override suspend fun sendMessage(chatId: String, message: ChatMessage) {
        chatRef(chatId).collection("messages").add(
            mapOf(
                "senderId" to message.senderId,
                "senderName" to message.senderName,
                "text" to message.text,
                "createdAt" to FieldValue.serverTimestamp(),
            )
        ).await()
        val thread = chatRef(chatId).get().await().toObject(ChatThread::class.java) ?: return
        // The sender's count goes to 0 and the other participant's goes up by one.
        val other = thread.participants.firstOrNull { it != message.senderId }.orEmpty()
        val updates = mutableMapOf<String, Any>(
            "lastText" to message.text,
            "lastSenderId" to message.senderId,
            "lastCreatedAt" to FieldValue.serverTimestamp(),
            "unread.${message.senderId}" to 0L,
        )
        if (other.isNotBlank()) updates["unread.$other"] = FieldValue.increment(1L)
        chatRef(chatId).update(updates).await()
    }

    override suspend fun markRead(chatId: String, uid: String) {
        if (!chatRef(chatId).get().await().exists()) return
        chatRef(chatId).update("unread.$uid", 0L).await()
    }
}
