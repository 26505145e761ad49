package id.cyvelio.app.data.model

import com.google.firebase.Timestamp

/** Satu item status; fromMap membaca satu peta dari daftar "items". */
data class StatusItem(
    val text: String = "",
    val createdAt: Timestamp? = null
) {
    companion object {
        fun fromMap(map: Map<String, Any?>): StatusItem = StatusItem(
            text = map["text"] as? String ?: "",
            createdAt = map["createdAt"] as? Timestamp
        )
    }
}
