/*
 * Wraps a DemoData flow so that collecting it yields the User for one uid, by way of
 * ObserveUserCollector.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.demo.DemoData
import id.cyvelio.app.data.model.User
import kotlinx.coroutines.flow.Flow

internal class ObserveUserFlow(
    private val flow: Flow<DemoData>,
    private val uid: String
) : Flow<User?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<User?>) {
        // Each collect call starts its own collection of the upstream flow.
        flow.collect(ObserveUserCollector(collector, uid))
    }
}
