/*
 * Shows a crash report handed over in the intent extra as scrollable, selectable text, with a
 * button that copies it to the clipboard. The whole layout is built in code as a vertical
 * LinearLayout holding a title, a hint, a ScrollView and the copy button, added in that order. The
 * report string is read once in onCreate, and both the text view and the click listener use it.
 */
package id.cyvelio.app

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Layar crash dalam app: tampilkan laporan error yang bisa dibaca & disalin
 * langsung dari HP.
 */
class CrashActivity : Activity() {

    companion object {
        /**
         * Extra key under which MainActivity passes the report text; if the extra is missing,
         * orEmpty turns it into an empty string.
         */
        const val EXTRA_REPORT = "report"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val report = intent.getStringExtra(EXTRA_REPORT).orEmpty()

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 48, 32, 32)
        }

        val title = TextView(this).apply {
            text = "CyveLio crash — laporan error"
            textSize = 20f
            setPadding(0, 0, 0, 24)
        }

        val hint = TextView(this).apply {
            text = "Screenshot layar ini lalu kirim ke developer."
            textSize = 14f
            setPadding(0, 0, 0, 16)
        }

        val scroll = ScrollView(this).apply {
            // Height 0 with weight 1 makes the scroll view take whatever vertical space the title,
            // hint and button leave, so a long stack trace scrolls inside it instead of pushing
            // the button off screen.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f,
            )
        }
        val stack = TextView(this).apply {
            // A blank report (empty or whitespace only) shows a placeholder, but the copy button
            // still copies the unchanged report string.
            text = report.ifBlank { "(laporan kosong)" }
            textSize = 12f
            // Selectable text lets the user copy only part of the trace by hand.
            setTextIsSelectable(true)
        }
        scroll.addView(stack)

        val copyBtn = Button(this).apply {
            text = "Salin laporan"
            setOnClickListener {
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("crash", report))
                // Inside apply, text is the button's own label, so the button itself confirms the
                // copy; nothing resets the label afterwards.
                text = "Tersalin!"
            }
        }

        root.addView(title)
        root.addView(hint)
        root.addView(scroll)
        root.addView(copyBtn)
        setContentView(root)
    }
}
