/*
 * Each method hands its arguments unchanged to the PostBackend given at construction, which
 * defaults to BackendProvider.postBackend(). Reads are Flows supplied by that backend, and writes
 * are suspend calls that return whatever the backend returns.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.Comment
import id.cyvelio.app.data.model.Post
import kotlinx.coroutines.flow.Flow

/**
 * Repository postingan & reaksi. Mendelegasikan ke [PostBackend] yang aktif.
 */
class PostRepository(
    private val backend: PostBackend = BackendProvider.postBackend()
) {
    fun observePosts(): Flow<List<Post>> = backend.observePosts()
    fun observePost(postId: String): Flow<Post?> = backend.observePost(postId)
    fun observeUserPosts(uid: String): Flow<List<Post>> = backend.observeUserPosts(uid)
    fun observeComments(postId: String): Flow<List<Comment>> = backend.observeComments(postId)
    fun observeLike(postId: String, uid: String): Flow<Boolean> = backend.observeLike(postId, uid)

    /**
     * The backend generates the id, and createPost takes it separately from the Post.
     */
    fun newPostId(): String = backend.newPostId()

    suspend fun createPost(postId: String, post: Post) = backend.createPost(postId, post)

    suspend fun toggleLike(postId: String, uid: String) = backend.toggleLike(postId, uid)

    suspend fun addComment(postId: String, comment: Comment) = backend.addComment(postId, comment)
}
