/*
 * A closed set of four UI states, where only Error carries a message.
 */
package id.cyvelio.app.ui.auth

sealed interface AuthUiState {
    data object Idle : AuthUiState
    data object Loading : AuthUiState
    data object Success : AuthUiState
    data class Error(val message: String) : AuthUiState
}
