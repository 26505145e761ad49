/*
 * Maps a user profile to and from Firestore. toMap builds the field map for a user document, and
 * fromDocument rebuilds a User from a snapshot, taking uid from the document ID.
 */
package id.cyvelio.app.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Profil pengguna. [uid] adalah ID dokumen pengguna.
 */
data class User(
    val uid: String = "",
    val username: String = "",
    val displayName: String = "",
    val bio: String = "",
    val photoUrl: String = "",
    val createdAt: Timestamp? = null
) {
    /**
     * Leaves uid out of the map, because fromDocument reads it from the document ID and not from a
     * field.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "username" to username,
        "displayName" to displayName,
        "bio" to bio,
        "photoUrl" to photoUrl,
        "createdAt" to createdAt
    )

    companion object {
        // Missing or non-string text fields become empty strings, and a missing createdAt stays
        // null.
        fun fromDocument(doc: DocumentSnapshot): User = User(
            uid = doc.id,
            username = doc.getString("username").orEmpty(),
            displayName = doc.getString("displayName").orEmpty(),
            bio = doc.getString("bio").orEmpty(),
            photoUrl = doc.getString("photoUrl").orEmpty(),
            createdAt = doc.getTimestamp("createdAt")
        )
    }
}
