/*
 * Turns each DemoData snapshot into the posts written by one uid, ordered by the backend's sorted,
 * and passes that list downstream.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.demo.DemoData
import id.cyvelio.app.data.model.Post

internal class ObserveUserPostsCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<Post>>,
    private val backend: DemoPostBackend,
    private val uid: String
) : kotlinx.coroutines.flow.FlowCollector<DemoData> {
    override suspend fun emit(value: DemoData) {
        // A user with no posts still gets an empty list emitted.
        val own = value.posts.filter { it.authorId == uid }
        downstream.emit(backend.sorted(own))
    }
}
