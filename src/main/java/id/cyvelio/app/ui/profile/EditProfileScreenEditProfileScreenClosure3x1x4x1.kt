package id.cyvelio.app.ui.profile

import androidx.compose.runtime.MutableState

internal class EditProfileScreenEditProfileScreenClosure3x1x4x1(
    private val bio: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        bio.value = it
    }
}
