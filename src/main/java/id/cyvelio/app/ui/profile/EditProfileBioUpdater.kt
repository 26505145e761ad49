/*
 * Callable that stores each text it receives into the shared bio state.
 */
package id.cyvelio.app.ui.profile

import androidx.compose.runtime.MutableState

internal class EditProfileBioUpdater(
    private val bio: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        bio.value = it
    }
}
