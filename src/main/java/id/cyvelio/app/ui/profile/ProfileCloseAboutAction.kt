package id.cyvelio.app.ui.profile

import androidx.compose.runtime.MutableState

/** Tutup tampilan About tanpa aksi lain. */
internal class ProfileCloseAboutAction(
    private val showAbout: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAbout.value = false
    }
}
