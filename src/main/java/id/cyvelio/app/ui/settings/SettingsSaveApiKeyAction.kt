/*
 * Saves the current API key state through the ImgBB storage backend, then confirms the save with a
 * snackbar launched in the given coroutine scope.
 */
package id.cyvelio.app.ui.settings

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import id.cyvelio.app.data.repository.ImgBbStorageBackend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback 0-arg untuk menyimpan API key. 1) tulis key lewat ImgBbStorageBackend.saveApiKey,
 * 2) snackbar konfirmasi via `scope.launch { ... }` (lewat [SettingsSnackbarShower]).
 */
internal class SettingsSaveApiKeyAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val apiKeyState: MutableState<String>,
    private val snackbar: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // Simpan API key saat ini.
        ImgBbStorageBackend.saveApiKey(context, apiKeyState.value)
        // saveApiKey has already returned by this point; showSnackbar suspends, so it runs in a
        // launched coroutine and invoke itself never blocks.
        scope.launch { SettingsSnackbarShower(snackbar).invoke() }
    }
}
