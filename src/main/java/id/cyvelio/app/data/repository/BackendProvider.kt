/*
 * Hands out a new demo or real backend on every call, choosing by the value of useDemo at that
 * moment. Call initAppContext before requesting a storage backend, because storageBackend reads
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

    fun authBackend(): AuthBackend =
        if (useDemo) DemoAuthBackend() else FirebaseAuthBackend()

    fun postBackend(): PostBackend =
        if (useDemo) DemoPostBackend() else FirebasePostBackend()

    fun userBackend(): UserBackend =
        if (useDemo) DemoUserBackend() else FirebaseUserBackend()

    fun storageBackend(): StorageBackend =
        if (useDemo) DemoStorageBackend(appContext) else ImgBbStorageBackend(appContext)

    fun chatBackend(): ChatBackend =
        if (useDemo) DemoChatBackend() else FirebaseChatBackend()

    fun statusBackend(): StatusBackend =
        if (useDemo) DemoStatusBackend() else FirebaseStatusBackend()

    fun circleBackend(): CircleBackend =
        if (useDemo) DemoCircleBackend() else FirebaseCircleBackend()
}
