/*
 * Serves posts, comments and likes from the in-memory demo store, and exposes each query as a Flow
 * mapped from the store's data stream, so writes made through update reach every observer. Posts
 * are sorted newest first and comments oldest first, with a missing createdAt treated as zero.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.Timestamp
import id.cyvelio.app.data.demo.DemoStore
import id.cyvelio.app.data.model.Comment
import id.cyvelio.app.data.model.Post
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * [PostBackend] demo: postingan disimpan di [DemoStore]. Like men-toggle
 * uid pengguna dan menjaga `likeCount` tetap konsisten.
 */
class DemoPostBackend : PostBackend {
    /**
     * A getter, so DemoStore.get() is called again on each access instead of being cached.
     */
    private val store get() = DemoStore.get()

    // Terbaru lebih dulu; postingan tanpa createdAt dianggap paling lama.
    internal fun sorted(src: List<Post>): List<Post> =
        src.sortedByDescending { it.createdAt?.toDate()?.time ?: 0L }

    override fun observePosts(): Flow<List<Post>> = store.data.map { sorted(it.posts) }

    override fun observePost(postId: String): Flow<Post?> =
        store.data.map { state -> state.posts.firstOrNull { it.id == postId } }

    override fun observeUserPosts(uid: String): Flow<List<Post>> =
        store.data.map { sorted(it.posts.filter { p -> p.authorId == uid }) }

    /**
     * Comments sit in one list of postId-to-comment pairs, and filtering on the first element
     * selects this post's comments.
     */
    override fun observeComments(postId: String): Flow<List<Comment>> =
        store.data.map { state ->
            state.comments
                .filter { (id, _) -> id == postId }
                .map { it.second }
                .sortedBy { it.createdAt?.toDate()?.time ?: 0L }
        }

    override fun observeLike(postId: String, uid: String): Flow<Boolean> =
        store.data.map { it.likes[postId]?.contains(uid) == true }

    override fun newPostId(): String = store.newId()

    override suspend fun createPost(postId: String, post: Post) {
        // The given postId replaces any id already in post, and createdAt is set to the current
        // time.
        val withTs = post.copy(id = postId, createdAt = Timestamp(Date()))
        store.update {
            it.copy(posts = it.posts + withTs)
        }
    }

    /**
     * likeCount is recomputed from the set size, so it stays equal to the number of stored uids.
     * Example: if {a, b} is toggled by c, it becomes {a, b, c} with a count of 3. Toggling by c
     * again gives {a, b} and 2.
     */
    override suspend fun toggleLike(postId: String, uid: String) = store.update { s ->
        val liked = s.likes[postId] ?: emptySet()
        val wasLiked = uid in liked
        val newLiked = if (wasLiked) liked - uid else liked + uid
        val newCount = newLiked.size.toLong()
        s.copy(
            likes = s.likes + (postId to newLiked),
            posts = s.posts.map { p ->
                if (p.id == postId) p.copy(likeCount = newCount) else p
            },
        )
    }

    override suspend fun addComment(postId: String, comment: Comment) {
        val withId = comment.copy(id = store.newId(), createdAt = Timestamp(Date()))
        store.update {
            it.copy(comments = it.comments + (postId to withId))
        }
    }
}
