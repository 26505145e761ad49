/*
 * Exposes the API key Compose state as a (String) -> Unit setter for UI callbacks.
 */
package id.cyvelio.app.ui.settings

import androidx.compose.runtime.MutableState

/** Lambda (String) -> Unit: menyetel nilai API key ke [apiKeyState]. */
internal class SettingsApiKeyUpdater(private val apiKeyState: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(value: String) {
        // Perbarui nilai state API key.
        apiKeyState.value = value
    }
}
