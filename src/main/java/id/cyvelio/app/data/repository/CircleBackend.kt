package id.cyvelio.app.data.repository

import id.cyvelio.app.data.model.Circle
import id.cyvelio.app.data.model.CircleMessage
import kotlinx.coroutines.flow.Flow

/**
 * Contract for group circles: observers for the circle list, one nullable circle and a circle's
 * messages, plus suspend calls to create, join, leave and post.
 */
interface CircleBackend {
    fun observeCircles(): Flow<List<Circle>>
    fun observeCircle(circleId: String): Flow<Circle?>
    fun observeMessages(circleId: String): Flow<List<CircleMessage>>
    /**
     * Returns the new circle's ID as a String.
     */
    suspend fun createCircle(name: String, description: String, creatorUid: String): String
    suspend fun joinCircle(circleId: String, uid: String)
    suspend fun leaveCircle(circleId: String, uid: String)
    suspend fun sendMessage(circleId: String, message: CircleMessage)
}
