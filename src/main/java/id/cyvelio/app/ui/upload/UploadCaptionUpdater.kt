/*
 * Text-change callback: each new caption replaces the value held in the Compose state.
 */
package id.cyvelio.app.ui.upload

import androidx.compose.runtime.MutableState

internal class UploadCaptionUpdater(
    private val captionState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        captionState.value = it
    }
}
