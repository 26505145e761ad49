/*
 * Maps a circle document to a Circle, reading every missing or mistyped field as an empty value,
 * so only createdAt can come back null.
 */
package id.cyvelio.app.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

/** Grup obrolan terbuka. [id] adalah ID dokumen. */
data class Circle(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val members: List<String> = emptyList(),
    val createdBy: String = "",
    val createdAt: Timestamp? = null
) {
    companion object {
        /**
         * members keeps only String entries: a non-list field gives an empty list, and a list like
         * ["a", 3] gives ["a"].
         */
        fun fromDocument(doc: DocumentSnapshot): Circle = Circle(
            id = doc.id,
            name = doc.getString("name").orEmpty(),
            description = doc.getString("description").orEmpty(),
            members = (doc.get("members") as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
            createdBy = doc.getString("createdBy").orEmpty(),
            createdAt = doc.getTimestamp("createdAt")
        )
    }
}
