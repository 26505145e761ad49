/*
 * Builds a UserStatus from a Firestore snapshot, turning each map in the items array into a
 * StatusItem through StatusItem.fromMap.
 */
package id.cyvelio.app.data.model

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Status sebuah pengguna: satu dokumen per pengguna berisi daftar item status.
 */
data class UserStatus(
    val uid: String = "",
    val displayName: String = "",
    val photoUrl: String = "",
    val items: List<StatusItem> = emptyList()
) {
    companion object {
        fun fromDocument(doc: DocumentSnapshot): UserStatus {
            // The cast cannot check element types, so if items is absent or not a list, the status
            // gets an empty item list.
            @Suppress("UNCHECKED_CAST")
            val items = (doc.get("items") as? List<Map<String, Any?>>) ?: emptyList()
            return UserStatus(
                uid = doc.id,
                displayName = doc.getString("displayName").orEmpty(),
                photoUrl = doc.getString("photoUrl").orEmpty(),
                items = items.map { StatusItem.fromMap(it) }
            )
        }
    }
}
