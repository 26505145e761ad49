/*
 * Converts circle messages to and from Firestore field maps, storing and reading the timestamp
 * property under the createdAt key in both directions.
 */
package id.cyvelio.app.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

/** Pesan dalam circle; [timestamp] disimpan di field "createdAt". */
data class CircleMessage(
    val senderId: String = "",
    val senderName: String = "",
    val text: String = "",
    val timestamp: Timestamp? = null
) {
    /**
     * A null timestamp is kept as a null entry rather than dropped, so the map always has four
     * keys.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "senderId" to senderId,
        "senderName" to senderName,
        "text" to text,
        "createdAt" to timestamp
    )

    companion object {
        fun fromDocument(doc: DocumentSnapshot): CircleMessage = CircleMessage(
            senderId = doc.getString("senderId").orEmpty(),
            senderName = doc.getString("senderName").orEmpty(),
            text = doc.getString("text").orEmpty(),
            timestamp = doc.getTimestamp("createdAt")
        )
    }
}
