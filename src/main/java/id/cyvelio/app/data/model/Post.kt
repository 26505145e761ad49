package id.cyvelio.app.data.model

import com.google.firebase.Timestamp

/** Satu postingan feed. [id] adalah ID dokumen. */
data class Post(
    val id: String = "",
    val authorId: String = "",
    val authorName: String = "",
    val authorPhotoUrl: String = "",
    val imageUrl: String = "",
    val caption: String = "",
    val character: String = "",
    val series: String = "",
    val likeCount: Long = 0L,
    val createdAt: Timestamp? = null
)
