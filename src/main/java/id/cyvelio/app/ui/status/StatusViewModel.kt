/*
 * Keeps the Status screen's state in sync with the repository's live stream and sends new status
 * posts to it. The init block collects every status emission and keeps only the items that
 * `freshOnly` returns. It then splits the result into the current user's status and everyone
 * else's, with the others sorted by their newest item. Each emission is written as a copy into the
 * single `MutableStateFlow`, which is exposed read-only. `addStatus` checks the input before it
 * launches the write and reports the outcome only through its callback.
 */
package id.cyvelio.app.ui.status

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.StatusRepository
import id.cyvelio.app.data.repository.freshOnly
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel layar Status (Moment).
 * Collect Flow repository ke StateFlow,
 * dan operasi nulis/ubah jalan via repository, dibungkus viewModelScope.
 */
class StatusViewModel(
    private val statusRepository: StatusRepository = StatusRepository(),
    private val authRepository: AuthRepository = AuthRepository()
) : ViewModel() {

    /**
     * Every change goes through `update` with `copy`, so fields a step does not set keep their
     * previous values.
     */
    private val _uiState = MutableStateFlow(StatusUiState())
    val uiState: StateFlow<StatusUiState> = _uiState.asStateFlow()

    init {
        // Observasi real-time semua status. Di sisi client difilter yang masih aktif,
        // lalu dipisah: status gw sendiri vs recent user lain.
        viewModelScope.launch {
            statusRepository.observeAllStatuses()
                .catch { e ->
                    _uiState.update {
                        // `catch` handles only upstream failures, not ones thrown inside
                        // `collect`. Once it handles an error the flow completes, so no later
                        // emissions update the state.
                        it.copy(isLoading = false, error = "Gagal memuat status: ${e.message}")
                    }
                }
                .collect { allStatuses ->
                    val myUid = getMyUid()

                    // Hanya status yang masih punya item belum expired.
                    val fresh = allStatuses.mapNotNull { status ->
                        val activeItems = status.items.freshOnly()
                        // A status whose items have all expired is dropped, and a kept status
                        // carries only its active items.
                        if (activeItems.isEmpty()) null else status.copy(items = activeItems)
                    }

                    // Status gw sendiri (1 per user → ambil yang uid-nya gw)
                    val mine = fresh.firstOrNull { it.uid == myUid }

                    // "Recent" = status orang lain, terbaru di atas (by createdAt
                    // item paling baru)
                    val recent = fresh
                        .filter { it.uid != myUid }
                        .sortedByDescending { st ->
                            st.items.maxOfOrNull { it.createdAt?.toDate()?.time ?: 0L } ?: 0L
                        }

                    // `myUid` is read again on every emission, and when nobody is logged in no
                    // status matches as mine. Items with a null `createdAt` count as 0, so such
                    // statuses sort last.
                    _uiState.update {
                        it.copy(
                            myStatus = mine,
                            recent = recent,
                            isLoading = false,
                            error = null
                        )
                    }
                }
        }
    }

    /** UID user yang lagi login; null kalau belum login. */
    fun getMyUid(): String? = authRepository.getCurrentUser()?.uid

    /**
     * Upload teks status baru (maks 200 karakter).
     * Hasil akhir (sukses/gagal + pesan) dikasih lewat callback [onDone].
     */
    fun addStatus(text: String, onDone: (success: Boolean, errorMessage: String?) -> Unit) {
        // Because of the trim, whitespace-only input counts as empty and fails here, with `onDone`
        // called before anything is launched.
        val content = text.trim()
        if (content.isEmpty()) {
            onDone(false, "Status tidak boleh kosong")
            return
        }
        val me = authRepository.getCurrentUser()
        if (me == null) {
            onDone(false, "Kamu belum login")
            return
        }

        viewModelScope.launch {
            try {
                // The text is cut after trimming, so a 250-character post keeps its first 200
                // characters.
                statusRepository.addStatus(
                    uid = me.uid,
                    displayName = me.displayName.ifBlank { me.username }, // fallback ke username
                    photoUrl = me.photoUrl,
                    text = content.take(200)
                )
                // This method never touches `uiState`, so a new status reaches the screen only
                // through the init collector.
                onDone(true, null)
            } catch (e: Exception) {
                onDone(false, "Gagal menyimpan status: ${e.message}")
            }
        }
    }

}
