/*
 * Keeps chat threads and messages in plain in-memory maps and publishes them through per-user and
 * per-chat MutableStateFlows, which are created on first access. ensureThread must create a thread
 * before sendMessage can update its last-message and unread fields. Messages sent to an unknown
 * chatId are still stored and emitted, but no thread list changes. After each thread change, emit
 * rebuilds the list for every participant.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.Timestamp
import id.cyvelio.app.data.model.ChatMessage
import id.cyvelio.app.data.model.ChatThread
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Backend chat demo in-memory. Thread & pesan tersimpan per chat; daftar
 * thread tiap pengguna disaring berdasarkan peserta.
 */
class DemoChatBackend : ChatBackend {

    private val threads = mutableMapOf<String, ChatThread>()
    private val messages = mutableMapOf<String, MutableList<ChatMessage>>()
    private val flows = mutableMapOf<String, MutableStateFlow<List<ChatThread>>>()
    private val msgFlows = mutableMapOf<String, MutableStateFlow<List<ChatMessage>>>()

    private fun threadFlow(uid: String) =
        flows.getOrPut(uid) { MutableStateFlow(emptyList<ChatThread>()) }

    private fun msgFlow(chatId: String) =
        msgFlows.getOrPut(chatId) { MutableStateFlow(emptyList<ChatMessage>()) }

    /**
     * A thread shows in a user's list only once its lastText is non-blank, and the list is sorted
     * newest first. A thread with no lastCreatedAt counts as time 0, so it sorts last.
     */
    private fun emit(uid: String) {
        threadFlow(uid).value = threads.values
            .filter { uid in it.participants && it.lastText.isNotBlank() }
            .sortedByDescending { it.lastCreatedAt?.toDate()?.time ?: 0L }
    }

    override fun observeThreads(uid: String): Flow<List<ChatThread>> = threadFlow(uid)

    override fun observeMessages(chatId: String): Flow<List<ChatMessage>> = msgFlow(chatId)

    override suspend fun ensureThread(
        chatId: String,
        participants: List<String>,
        names: Map<String, String>,
        photos: Map<String, String>
    ) {
        // Calling this again for an existing chatId leaves its participants, names, photos and
        // messages untouched.
        if (!threads.containsKey(chatId)) {
            threads[chatId] = ChatThread(
                id = chatId,
                participants = participants,
                participantNames = names,
                participantPhotos = photos,
                unread = participants.associateWith { 0L }
            )
            messages[chatId] = mutableListOf()
        }
    }

    override suspend fun sendMessage(chatId: String, message: ChatMessage) {
        val now = Timestamp.now()
        val msg = message.copy(
            id = "${msgFlows.size}${System.nanoTime()}",
            createdAt = now
        )
        messages.getOrPut(chatId) { mutableListOf() }.add(msg)
        msgFlow(chatId).value = messages[chatId]!!.toList()

        val t = threads[chatId] ?: return
        // Only the first participant who is not the sender gets an unread increment, and the
        // sender's own count is reset to 0.
        val other = t.participants.firstOrNull { it != message.senderId }.orEmpty()
        val newUnread = t.unread.toMutableMap().apply {
            this[message.senderId] = 0L
            if (other.isNotBlank()) this[other] = (this[other] ?: 0L) + 1
        }
        threads[chatId] = t.copy(
            lastText = message.text,
            lastSenderId = message.senderId,
            lastCreatedAt = now,
            unread = newUnread
        )
        t.participants.forEach { emit(it) }
    }

    override suspend fun markRead(chatId: String, uid: String) {
        val t = threads[chatId] ?: return
        // Leaves lastText unchanged, then republishes so every participant sees the new unread
        // counts.
        threads[chatId] = t.copy(unread = t.unread.toMutableMap().apply { this[uid] = 0L })
        t.participants.forEach { emit(it) }
    }
}
