package id.cyvelio.app.ui.profile

import androidx.compose.runtime.MutableState

/** Tutup tampilan About tanpa aksi lain. */
internal class ProfileScreenProfileScreenClosure5x1x1(
    private val showAbout: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAbout.value = false
    }
}
