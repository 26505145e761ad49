package id.cyvelio.app.data.demo

import id.cyvelio.app.data.model.Comment
import id.cyvelio.app.data.model.Post

/** Seluruh data demo mock — diserialisasi sebagai satu dokumen JSON. */
data class DemoData(
    val users: Map<String, StoredUser> = emptyMap(), // uid -> user
    val posts: List<Post> = emptyList(),
    val likes: Map<String, Set<String>> = emptyMap(), // postId -> uids yg like
    val comments: List<Pair<String, Comment>> = emptyList(), // postId -> comment
    val sessionUid: String? = null,
)
