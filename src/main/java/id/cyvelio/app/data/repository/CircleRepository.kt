package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.Circle
import id.cyvelio.app.data.model.CircleMessage
import kotlinx.coroutines.flow.Flow

/**
 * Forwards every circle operation to a CircleBackend that BackendProvider picks when this
 * repository is built. Demo versus real storage is therefore decided once per instance, and
 * callers see only Flows and suspend calls.
 */
class CircleRepository(private val backend: CircleBackend = BackendProvider.circleBackend()) {
    fun observeCircles(): Flow<List<Circle>> = backend.observeCircles()
    fun observeCircle(circleId: String): Flow<Circle?> = backend.observeCircle(circleId)
    fun observeMessages(circleId: String): Flow<List<CircleMessage>> =
        backend.observeMessages(circleId)
    /**
     * Returns whatever ID string the backend assigns to the new circle. This layer does not
     * validate the name, description or creator.
     */
    suspend fun createCircle(name: String, description: String, creatorUid: String): String =
        backend.createCircle(name, description, creatorUid)
    suspend fun joinCircle(circleId: String, uid: String) = backend.joinCircle(circleId, uid)
    suspend fun leaveCircle(circleId: String, uid: String) = backend.leaveCircle(circleId, uid)
    suspend fun sendMessage(circleId: String, message: CircleMessage) =
        backend.sendMessage(circleId, message)
}
