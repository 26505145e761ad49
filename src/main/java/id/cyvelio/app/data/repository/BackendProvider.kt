/*
 * Hands out a new demo or real backend on every call, choosing by the value of useDemo at that
 * moment; the demo chat, status and circle backends keep their data in memory, so one instance of
 * each serves every caller. Call initAppContext before requesting a storage backend, because storageBackend reads
 * the lateinit appContext and throws UninitializedPropertyAccessException if it was never set.
 */
package id.cyvelio.app.data.repository

import android.content.Context
import id.cyvelio.app.data.demo.DemoStore

/**
 * Pabrik backend. Memilih implementasi demo atau Firebase/imgbb sesuai
 * [useDemo]; default-nya OFF.
 */
object BackendProvider {

    /**
     * Volatile, so a change made on one thread is seen by the next factory call on another.
     * Backends that were already created keep their mode.
     */
    @Volatile
    var useDemo: Boolean = false

    @Volatile
    lateinit var appContext: Context
        private set

    fun initAppContext(context: Context) {
        // Keeps the application context and not the one passed in, so this singleton does not hold
        // an activity.
        appContext = context.applicationContext
    }

    internal fun demoStore(): DemoStore = DemoStore.get()

    private val demoChat by lazy { DemoChatBackend() }
    private val demoStatus by lazy { DemoStatusBackend() }
    private val demoCircle by lazy { DemoCircleBackend() }

    fun authBackend(): AuthBackend =
        if (useDemo) DemoAuthBackend() else FirebaseAuthBackend()

    fun postBackend(): PostBackend =
        if (useDemo) DemoPostBackend() else FirebasePostBackend()

    fun userBackend(): UserBackend =
        if (useDemo) DemoUserBackend() else FirebaseUserBackend()

    fun storageBackend(): StorageBackend =
        if (useDemo) DemoStorageBackend(appContext) else ImgBbStorageBackend(appContext)

    fun chatBackend(): ChatBackend =
        if (useDemo) demoChat else FirebaseChatBackend()

    fun statusBackend(): StatusBackend =
        if (useDemo) demoStatus else FirebaseStatusBackend()

    fun circleBackend(): CircleBackend =
        if (useDemo) demoCircle else FirebaseCircleBackend()
}
