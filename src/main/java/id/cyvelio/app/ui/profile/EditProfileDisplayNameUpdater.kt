/*
 * Callable that writes every received string into the shared display-name state, replacing its
 * previous value.
 */
package id.cyvelio.app.ui.profile

import androidx.compose.runtime.MutableState

internal class EditProfileDisplayNameUpdater(
    private val displayName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        displayName.value = it
    }
}
