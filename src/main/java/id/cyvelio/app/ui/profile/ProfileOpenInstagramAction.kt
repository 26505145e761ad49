/*
 * Click action that hides the About view and then opens a fixed Instagram profile URL in whatever
 * app handles viewing it.
 */
package id.cyvelio.app.ui.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState

/** Tutup tampilan About lalu buka profil Instagram lewat `ACTION_VIEW`. */
internal class ProfileOpenInstagramAction(
    private val context: Context,
    private val showAbout: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Cleared first so About is already closed when the other app takes over.
        showAbout.value = false
        // Without an app able to view the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.instagram.com/sample_community"),
            )
        )
    }
}
