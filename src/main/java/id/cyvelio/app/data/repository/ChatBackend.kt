package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.ChatMessage
import id.cyvelio.app.data.model.ChatThread
import kotlinx.coroutines.flow.Flow

/**
 * Contract for chat storage: Flow observers for a user's threads and a thread's messages, plus
 * suspend writes that create a thread, send a message and mark a thread read.
 */
interface ChatBackend {
    fun observeThreads(uid: String): Flow<List<ChatThread>>
    fun observeMessages(chatId: String): Flow<List<ChatMessage>>
    suspend fun ensureThread(chatId: String, participants: List<String>,
                             names: Map<String, String>,
                             photos: Map<String, String>)
    suspend fun sendMessage(chatId: String, message: ChatMessage)
    suspend fun markRead(chatId: String, uid: String)
}
