/*
 * Maps each DemoData snapshot to the User stored under one uid and passes it downstream.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.demo.DemoData
import id.cyvelio.app.data.model.User

internal class ObserveUserCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<User?>,
    private val uid: String
) : kotlinx.coroutines.flow.FlowCollector<DemoData> {
    override suspend fun emit(value: DemoData) {
        // An unknown uid emits null rather than skipping the snapshot.
        downstream.emit(value.users[uid]?.user)
    }
}
