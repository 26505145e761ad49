/*
 * Holds one status record per user in memory and republishes every record after each addition. A
 * new item is appended to the user's earlier items.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.Timestamp
import id.cyvelio.app.data.model.StatusItem
import id.cyvelio.app.data.model.UserStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Date

/** In-memory implementation of [StatusBackend] for mock mode. */
class DemoStatusBackend : StatusBackend {

    private val store = LinkedHashMap<String, UserStatus>()
    private val flow = MutableStateFlow<List<UserStatus>>(emptyList())

    override fun observeAllStatuses(): Flow<List<UserStatus>> = flow

    override suspend fun addStatus(uid: String, displayName: String, photoUrl: String, text: String) {
        val old = store[uid]
        val newItem = StatusItem(text = text.trim().take(200), createdAt = Timestamp(Date()))
        // The name and photo from the latest call overwrite the stored ones, while older items are
        // kept.
        val merged = UserStatus(
            uid = uid,
            displayName = displayName,
            photoUrl = photoUrl,
            items = (old?.items.orEmpty()) + newItem,
        )
        store[uid] = merged
        // Putting an existing uid back keeps its original position, so users stay ordered by their
        // first status.
        flow.value = store.values.toList()
    }
}
