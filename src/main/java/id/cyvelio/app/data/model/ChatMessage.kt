package id.cyvelio.app.data.model

import com.google.firebase.Timestamp

/** Pesan dalam obrolan pribadi. */
data class ChatMessage(
    val id: String = "",
    val senderId: String = "",
    val senderName: String = "",
    val text: String = "",
    val createdAt: Timestamp? = null
)
