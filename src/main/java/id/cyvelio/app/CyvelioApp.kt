/*
 * Runs once at process start and collects crash information for MainActivity to show. It first
 * installs a global handler that writes each uncaught exception's stack trace to a file in
 * internal storage. Then it loads any report saved by the previous run into lastCrash and deletes
 * the file. Next it initializes Firebase when no app exists and records an initialization failure
 * in lastCrash. Finally it chooses BackendProvider's demo mode from the Firebase project id.
 */
package id.cyvelio.app

import android.app.Application
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import id.cyvelio.app.data.demo.DemoStore
import id.cyvelio.app.data.repository.BackendProvider
import java.io.File
import java.util.Date

/**
 * Entry point aplikasi Android.
 */
class CyvelioApp : Application() {
    override fun onCreate() {
        // Global handler: simpan laporan crash ke file; sesi berikutnya
        // MainActivity menampilkannya lewat CrashActivity.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                val report = buildString {
                    append("Waktu: ${Date()}\n")
                    append("Thread: ${thread.name}\n\n")
                    append(Log.getStackTraceString(throwable))
                    append("\n")
                }
                // writeText overwrites the file, so only the most recent crash is kept.
                File(filesDir, CRASH_FILE).writeText(report)
            } catch (_: Exception) {
                // Jangan sampai handler crash membuat crash lebih parah
            }
            // The earlier handler is called even when writing the report failed.
            previous?.uncaughtException(thread, throwable)
        }
        // The handler is set before anything else, so an uncaught exception thrown later in this
        // method is also written to the file.
        super.onCreate()

        // Ambil crash dari sesi sebelumnya (jika ada) — akan ditampilkan
        // oleh MainActivity lewat CrashActivity, lalu dihapus.
        try {
            val file = File(filesDir, CRASH_FILE)
            if (file.exists()) {
                lastCrash = file.readText()
                // The file is deleted right after reading so each report is shown once; a read
                // failure is swallowed and leaves lastCrash unchanged.
                file.delete()
            }
        } catch (_: Exception) {
        }

        // Kalau ada error init Firebase, simpan juga supaya bisa dilihat
        // di CrashActivity.
        try {
            // initializeApp throws if a default app already exists, so initialization only runs
            // when none is registered yet.
            if (FirebaseApp.getApps(this).isEmpty()) {
                val options = FirebaseOptions.Builder()
                    .setApplicationId("YOUR_FIREBASE_APP_ID")
                    .setApiKey("YOUR_FIREBASE_API_KEY")
                    .setProjectId("YOUR_FIREBASE_PROJECT_ID")
                    .setStorageBucket("YOUR_FIREBASE_STORAGE_BUCKET")
                    .build()
                FirebaseApp.initializeApp(this, options)
            }
        } catch (e: Exception) {
            // This replaces any report loaded from the file above, so only the Firebase error is
            // shown.
            lastCrash = "CRASH saat init Firebase:\n\n" + Log.getStackTraceString(e)
        }

        // Mode demo dipakai bila project Firebase adalah cyvelio-demo
        // atau inisialisasi gagal.
        try {
            BackendProvider.initAppContext(this)
            DemoStore.init(this)
            // getInstance throws when no default app exists, for example after a failed
            // initialization; the catch below then turns on demo mode.
            val projectId = FirebaseApp.getInstance().options.projectId
            // Only the exact project id "cyvelio-demo" turns demo mode on; any other id turns it
            // off.
            BackendProvider.useDemo = projectId == "cyvelio-demo"
        } catch (e: Exception) {
            // This is also reached when BackendProvider or DemoStore initialization throws.
            BackendProvider.useDemo = true
        }
    }

    companion object {
        /**
         * File name under filesDir; the crash handler writes it and the startup code reads and
         * deletes it.
         */
        const val CRASH_FILE = "crash.txt"

        /** Crash sesi sebelumnya (di-load di onCreate). Di-set null setelah ditampilkan. */
        @Volatile
        var lastCrash: String? = null
    }
}
