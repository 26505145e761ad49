/*
 * Presents a DemoData flow as a flow of one user's posts: each collect starts the upstream flow
 * and routes every snapshot through ObserveUserPostsCollector.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.demo.DemoData
import id.cyvelio.app.data.model.Post
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveUserPostsFlow(
    private val flow: Flow<DemoData>,
    private val backend: DemoPostBackend,
    private val uid: String
) : Flow<List<Post>> {
    override suspend fun collect(collector: FlowCollector<List<Post>>) {
        flow.collect(ObserveUserPostsCollector(collector, backend, uid))
    }
}
