/*
 * Flips one uid's like on one post and keeps that post's likeCount equal to the size of its like
 * set.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.demo.DemoData

internal class ToggleLikeUpdate(
    private val postId: String,
    private val uid: String
) : (DemoData) -> DemoData {
    override fun invoke(d: DemoData): DemoData {
        val current = d.likes[postId] ?: emptySet()
        // For example, likes {a, b} with uid b give {a}, so likeCount becomes 1.
        val newSet = if (uid in current) current - uid else current + uid
        return d.copy(
            posts = d.posts.map {
                if (it.id == postId) it.copy(likeCount = newSet.size.toLong()) else it
            },
            likes = d.likes + (postId to newSet)
        )
    }
}
