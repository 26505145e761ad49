package id.cyvelio.app.data.model

import com.google.firebase.Timestamp

/** Obrolan antara peserta; [unread] memetakan uid ke jumlah pesan belum dibaca. */
data class ChatThread(
    val id: String = "",
    val participants: List<String> = emptyList(),
    val participantNames: Map<String, String> = emptyMap(),
    val participantPhotos: Map<String, String> = emptyMap(),
    val unread: Map<String, Long> = emptyMap(),
    val lastText: String = "",
    val lastSenderId: String = "",
    val lastCreatedAt: Timestamp? = null
)
