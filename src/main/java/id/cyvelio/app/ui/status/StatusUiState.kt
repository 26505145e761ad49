package id.cyvelio.app.ui.status

import id.cyvelio.app.data.model.UserStatus

/**
 * State untuk layar Status (Moment):
 * - [myStatus]: status gw sendiri (akumulasi 1 per user), kalau ada
 * - [recent]  : status terbaru semua user (selain gw), dari terbaru
 * - [error]   : pesan error untuk toast/teks
 */
data class StatusUiState(
    val myStatus: UserStatus? = null,
    val recent: List<UserStatus> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null
)
