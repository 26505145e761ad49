/*
 * Text-change callback that overwrites the series Compose state with each new value.
 */
package id.cyvelio.app.ui.upload

import androidx.compose.runtime.MutableState

internal class UploadSeriesUpdater(
    private val seriesState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        seriesState.value = it
    }
}
