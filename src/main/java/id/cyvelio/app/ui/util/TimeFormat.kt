package id.cyvelio.app.ui.util

import com.google.firebase.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale

/** Format waktu seperti: "12 Jan 2024, 14:30"; null menjadi string kosong. */
fun Timestamp?.toDisplayString(): String {
    val time = this ?: return ""
    return SimpleDateFormat("d MMM yyyy, HH:mm", Locale("id", "ID")).format(time.toDate())
}
