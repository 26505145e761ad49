/*
 * Text-change callback that overwrites the character Compose state with each new value.
 */
package id.cyvelio.app.ui.upload

import androidx.compose.runtime.MutableState

internal class UploadCharacterUpdater(
    private val characterState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        characterState.value = it
    }
}
