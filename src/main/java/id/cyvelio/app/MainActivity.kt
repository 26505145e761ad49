/*
 * Before showing the Compose UI, checks CyvelioApp for a crash report from the previous session. If
 * there is one, it forwards the report to CrashActivity and finishes; otherwise it sets Root as
 * the content.
 */
package id.cyvelio.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * Jika sesi sebelumnya crash, tampilkan [CrashActivity] (laporan error yang
 * bisa dibaca & disalin dari HP) sebelum masuk ke app.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val crashReport = CyvelioApp.lastCrash
        if (crashReport != null) {
            // The report is cleared first, so if this activity is created again in the same
            // process it opens the normal UI.
            CyvelioApp.lastCrash = null
            startActivity(
                Intent(this, CrashActivity::class.java)
                    .putExtra(CrashActivity.EXTRA_REPORT, crashReport),
            )
            // Finishing and returning means the Compose content is never set, and pressing back on
            // the crash screen does not come back here.
            finish()
            return
        }

        setContent { Root() }
    }
}
