/*
 * Upload callback that forwards the caption, character and series text to the view model's upload.
 */
package id.cyvelio.app.ui.upload

import androidx.compose.runtime.MutableState

internal class UploadPostAction(
    private val viewModel: UploadViewModel,
    private val captionState: MutableState<String>,
    private val characterState: MutableState<String>,
    private val seriesState: MutableState<String>,
) : () -> Unit {
    /**
     * The state values are read here, at call time, so the latest edits are sent.
     */
    override fun invoke() {
        viewModel.upload(
            caption = captionState.value,
            character = characterState.value,
            series = seriesState.value
        )
    }
}
