/*
 * Fills the profile top bar's action slot with two icon buttons. One sets the shared showAbout
 * flag to true, and ProfileCloseAboutAction and ProfileOpenInstagramAction set it back to false.
 * The other logs out through the view model and then runs the caller's logout callback.
 */
package id.cyvelio.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Tombol aksi TopAppBar profil: buka tampilan About dan logout. */
internal class ProfileTopBarActions(
    private val showAbout: MutableState<Boolean>,
    private val viewModel: ProfileViewModel,
    private val onLogout: () -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // remember keeps one click lambda across recompositions instead of allocating a new one
        // each time.
        IconButton(onClick = remember { { showAbout.value = true } }) {
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = "Tentang",
            )
        }
        // viewModel.logout() runs before onLogout, so the view model acts before the caller
        // reacts, for example by navigating away.
        IconButton(onClick = { viewModel.logout(); onLogout() }) {
            Icon(
                imageVector = Icons.Default.Logout,
                contentDescription = "Logout",
            )
        }
    }
}
