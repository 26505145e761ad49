/*
 * Declares post operations: live flows of posts, one post, a user's posts, comments and a user's
 * like state, plus suspend writes. newPostId supplies the id that createPost then takes.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.Comment
import id.cyvelio.app.data.model.Post
import kotlinx.coroutines.flow.Flow

interface PostBackend {
    fun observePosts(): Flow<List<Post>>
    fun observePost(postId: String): Flow<Post?>
    fun observeUserPosts(uid: String): Flow<List<Post>>
    fun observeComments(postId: String): Flow<List<Comment>>
    fun observeLike(postId: String, uid: String): Flow<Boolean>
    fun newPostId(): String
    suspend fun createPost(postId: String, post: Post)
    suspend fun toggleLike(postId: String, uid: String)
    suspend fun addComment(postId: String, comment: Comment)
}
