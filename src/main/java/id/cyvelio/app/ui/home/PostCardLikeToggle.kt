/*
 * Toggles a post's like for the given user id through the repository.
 */
package id.cyvelio.app.ui.home

import id.cyvelio.app.data.model.Post
import id.cyvelio.app.data.repository.PostRepository

suspend fun togglePostLike(repository: PostRepository, post: Post, currentUid: String) {
    repository.toggleLike(post.id, currentUid)
}
