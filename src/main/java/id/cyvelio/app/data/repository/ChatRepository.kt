package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.ChatMessage
import id.cyvelio.app.data.model.ChatThread
import kotlinx.coroutines.flow.Flow

/**
 * Delegates each chat call unchanged to a ChatBackend. The default comes from
 * BackendProvider.chatBackend at construction, so the demo or Firebase choice is fixed for each
 * repository instance.
 */
class ChatRepository(private val backend: ChatBackend = BackendProvider.chatBackend()) {
    fun observeThreads(uid: String): Flow<List<ChatThread>> = backend.observeThreads(uid)
    fun observeMessages(chatId: String): Flow<List<ChatMessage>> = backend.observeMessages(chatId)
    /**
     * Passes participants and the name and photo maps straight through, so nothing here checks
     * that their keys match.
     */
    suspend fun ensureThread(chatId: String, participants: List<String>,
                             names: Map<String, String>,
                             photos: Map<String, String>) =
        backend.ensureThread(chatId, participants, names, photos)
    suspend fun sendMessage(chatId: String, message: ChatMessage) =
        backend.sendMessage(chatId, message)
    suspend fun markRead(chatId: String, uid: String) = backend.markRead(chatId, uid)
}
