package id.cyvelio.app.data.model

import com.google.firebase.Timestamp

/** Komentar pada sebuah postingan. */
data class Comment(
    val id: String = "",
    val authorId: String = "",
    val authorName: String = "",
    val authorPhotoUrl: String = "",
    val text: String = "",
    val createdAt: Timestamp? = null
)
