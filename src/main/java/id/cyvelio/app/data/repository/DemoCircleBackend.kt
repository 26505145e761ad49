/*
 * Keeps circles and their messages in insertion-ordered maps held in memory and publishes them
 * through state flows. Each write replaces the map entry and then pushes a fresh list to the
 * matching flow, so collectors see the new value. Circle ids come from a counter, and message
 * flows are created on first use, whether that first use is observing or sending.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.Timestamp
import id.cyvelio.app.data.model.Circle
import id.cyvelio.app.data.model.CircleMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/** In-memory implementation of [CircleBackend] for mock mode. */
class DemoCircleBackend : CircleBackend {

    /**
     * Counter behind circle ids. The first circle gets demo-circle-0, the next demo-circle-1, and
     * so on.
     */
    private var seq = 0
    private val circles = LinkedHashMap<String, Circle>()
    private val messages = LinkedHashMap<String, MutableList<CircleMessage>>()

    private val circleFlow = MutableStateFlow<List<Circle>>(emptyList())
    private val msgFlows = LinkedHashMap<String, MutableStateFlow<List<CircleMessage>>>()

    private fun emit() {
        // Largest circles come first. A circle with 3 members is listed ahead of one with 1, and
        // circles with equal counts keep their insertion order.
        circleFlow.value = circles.values.sortedByDescending { it.members.size }
    }

    override fun observeCircles(): Flow<List<Circle>> = circleFlow

    /**
     * Follows the circle list, so later joins and leaves reach this flow; null until the circle
     * exists.
     */
    override fun observeCircle(circleId: String): Flow<Circle?> =
        circleFlow.map { list -> list.firstOrNull { it.id == circleId } }

    override fun observeMessages(circleId: String): Flow<List<CircleMessage>> =
        msgFlows.getOrPut(circleId) { MutableStateFlow(emptyList()) }

    override suspend fun createCircle(name: String, description: String, creatorUid: String): String {
        val id = "demo-circle-${seq++}"
        circles[id] = Circle(
            id = id,
            name = name.trim().take(60),
            description = description.trim().take(200),
            members = listOf(creatorUid),
            createdBy = creatorUid,
            createdAt = Timestamp.now(),
        )
        messages[id] = mutableListOf()
        emit()
        return id
    }

    override suspend fun joinCircle(circleId: String, uid: String) {
        val c = circles[circleId] ?: return
        // A repeated join changes nothing and emits nothing.
        if (uid !in c.members) {
            circles[circleId] = c.copy(members = c.members + uid)
            emit()
        }
    }

    override suspend fun leaveCircle(circleId: String, uid: String) {
        val c = circles[circleId] ?: return
        // Removing a uid that is not a member leaves the list unchanged, but the list is still
        // re-emitted.
        circles[circleId] = c.copy(members = c.members - uid)
        emit()
    }

    override suspend fun sendMessage(circleId: String, message: CircleMessage) {
        val list = messages.getOrPut(circleId) { mutableListOf() }
        // Any timestamp the caller set is replaced with the current time.
        list.add(message.copy(timestamp = Timestamp.now()))
        // toList gives the flow a new list object, so the state flow sees a value different from
        // the previous one.
        msgFlows.getOrPut(circleId) { MutableStateFlow(emptyList()) }.value = list.toList()
    }
}
