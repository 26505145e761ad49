/*
 * Holds the circles screen state in one StateFlow: the circle list streamed from the repository at
 * construction, a search query, and loading and error flags. The filtered list is computed on
 * demand from the current state rather than stored, so callers call filteredCircles again after
 * the query or list changes. Create and join actions run in viewModelScope and need a signed-in
 * user id; create reports its outcome through a callback.
 */
package id.cyvelio.app.ui.circles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.model.Circle
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.CircleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CirclesViewModel(
    private val circleRepository: CircleRepository = CircleRepository(),
    private val authRepository: AuthRepository = AuthRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(CirclesUiState())
    val uiState: StateFlow<CirclesUiState> = _uiState.asStateFlow()

    val myUid: String? get() = authRepository.getCurrentUser()?.uid

    init {
        viewModelScope.launch {
            // This collection lasts as long as viewModelScope; once catch handles an error, the
            // flow completes and no further list updates arrive.
            circleRepository.observeCircles()
                .catch { e -> _uiState.update { it.copy(isLoading = false, error = "Gagal memuat circles: ${e.message}") } }
                .collect { list ->
                    _uiState.update { it.copy(circles = list, isLoading = false, error = null) }
                }
        }
    }

    fun setQuery(q: String) { _uiState.update { it.copy(query = q) } }

    /**
     * Example: the query "  Run " becomes "run", which matches a circle named "Running" or one
     * whose description contains "run".
     */
    fun filteredCircles(): List<Circle> {
        val q = _uiState.value.query.trim().lowercase()
        val all = _uiState.value.circles
        if (q.isBlank()) return all
        return all.filter {
            it.name.lowercase().contains(q) || it.description.lowercase().contains(q)
        }
    }

    fun createCircle(name: String, description: String, onDone: (Boolean, String?) -> Unit) {
        // Validation failures call onDone at once, on the caller's thread, before any coroutine
        // starts.
        val uid = myUid ?: return onDone(false, "Kamu belum login")
        if (name.trim().isEmpty()) return onDone(false, "Nama circle tidak boleh kosong")
        viewModelScope.launch {
            try {
                circleRepository.createCircle(name, description, uid)
                onDone(true, null)
            } catch (e: Exception) {
                onDone(false, "Gagal membuat circle: ${e.message}")
            }
        }
    }

    fun toggleJoin(circle: Circle) {
        val uid = myUid ?: return
        viewModelScope.launch {
            try {
                // The choice between leave and join comes from the members list of the given
                // circle object, not from a fresh read.
                if (circle.members.contains(uid)) circleRepository.leaveCircle(circle.id, uid)
                else circleRepository.joinCircle(circle.id, uid)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Gagal mengubah keanggotaan: ${e.message}") }
            }
        }
    }
}
