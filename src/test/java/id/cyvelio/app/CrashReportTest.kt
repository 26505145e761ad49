/*
 * Plays a crash and the next start in one process. The test calls the installed default handler,
 * runs the app's onCreate again, starts MainActivity, then starts CrashActivity with the intent
 * MainActivity sent, and finally searches CrashActivity's view tree for the report text.
 */
package id.cyvelio.app

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A crash is written to crash.txt by CyvelioApp's handler; at the next start CyvelioApp reads it
 * and MainActivity opens CrashActivity with the report instead of the app.
 */
@RunWith(ModeRunner::class)
class CrashReportTest {
    @Test
    fun aCrashOfThePreviousRunOpensItsReportAtTheNextStart() {
        val app = RuntimeEnvironment.getApplication() as CyvelioApp
        // Calling the default handler directly records the exception the way an uncaught crash
        // would, without the test thread dying.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("Kostum robek"))
        val file = File(app.filesDir, CyvelioApp.CRASH_FILE)
        assertTrue(file.readText().contains("Kostum robek"))

        app.onCreate() // the next start of the process
        // Reading the report at start removes the file, so the same crash is not reported again at
        // a later start.
        assertFalse(file.exists())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity finishes instead of showing the app, and the activity it started is checked
        // next.
        assertTrue(main.isFinishing)
        val shown: Intent = shadowOf(main).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, shown.component!!.className)

        // CrashActivity is started with the very intent MainActivity sent, so the report must
        // travel in that intent.
        val report = Robolectric.buildActivity(CrashActivity::class.java, shown).setup().get()
        val texts = mutableListOf<String>()
        // Walks the view tree depth-first and gathers the text of every TextView, because the
        // report is looked for in classic views, not Compose nodes.
        fun collect(view: android.view.View) {
            if (view is TextView) texts += view.text.toString()
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(report.window.decorView)
        // Throwable's text is the class name, a colon and the message. On failure, all collected
        // texts are printed as the assertion message.
        assertTrue(texts.toString(), texts.any { it.contains("IllegalStateException: Kostum robek") })
    }
}
