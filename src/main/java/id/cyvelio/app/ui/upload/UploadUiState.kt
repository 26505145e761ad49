/*
 * Closed set of upload phases; only Error carries data, its message string.
 */
package id.cyvelio.app.ui.upload

sealed interface UploadUiState {
    data object Idle : UploadUiState
    data object Uploading : UploadUiState
    data object Success : UploadUiState
    data class Error(val message: String) : UploadUiState
}
