/*
 * This is the status contract: a stream of every user's statuses and a suspend call that adds one
 * text status.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.UserStatus
import kotlinx.coroutines.flow.Flow

/** Kontrak backend untuk Story/Status. */
interface StatusBackend {
    fun observeAllStatuses(): Flow<List<UserStatus>>
    suspend fun addStatus(uid: String, displayName: String, photoUrl: String, text: String)
}
