package id.cyvelio.app.ui.profile

import androidx.compose.runtime.MutableState

internal class EditProfileScreenEditProfileScreenClosure3x1x3x1(
    private val displayName: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        displayName.value = it
    }
}
