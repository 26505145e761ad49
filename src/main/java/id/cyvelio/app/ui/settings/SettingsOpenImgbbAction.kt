/*
 * Opens the ImgBB website in an external browser through an ACTION_VIEW intent.
 */
package id.cyvelio.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Callback 0-arg: buka situs imgbb.com di browser eksternal. */
internal class SettingsOpenImgbbAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        // The system picks whichever installed app handles the web URI.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://imgbb.com")))
    }
}
