/*
 * Shows a fixed confirmation snackbar after the API key is saved.
 */
package id.cyvelio.app.ui.settings

import androidx.compose.material3.SnackbarHostState

/**
 * Menampilkan konfirmasi penyimpanan API key via [snackbar].
 * Dipanggil SettingsSaveApiKeyAction dari dalam `scope.launch { ... }`.
 */
internal class SettingsSnackbarShower(private val snackbar: SnackbarHostState) {
    suspend fun invoke() {
        // Suspends until the snackbar is dismissed or times out.
        snackbar.showSnackbar("API key tersimpan \u2713")
    }
}
