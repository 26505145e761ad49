package id.cyvelio.app.ui.upload

import androidx.compose.runtime.MutableState

internal class UploadScreenUploadScreenClosure2x1x3x1(
    private val characterState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        characterState.value = it
    }
}
