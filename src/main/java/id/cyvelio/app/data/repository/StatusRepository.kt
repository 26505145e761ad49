/*
 * Passes status reads and writes unchanged to the StatusBackend given at construction. By default
 * that backend comes from BackendProvider.statusBackend().
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.UserStatus
import kotlinx.coroutines.flow.Flow

/** Story/Status, data lewat [StatusBackend]. */
class StatusRepository(
    private val backend: StatusBackend = BackendProvider.statusBackend()
) {
    fun observeAllStatuses(): Flow<List<UserStatus>> = backend.observeAllStatuses()

    suspend fun addStatus(uid: String, displayName: String, photoUrl: String, text: String) =
        backend.addStatus(uid, displayName, photoUrl, text)
}
