/*
 * Stand-in for firebase-auth, which no registry here serves: an in-process account list with the
 * members that FirebaseAuthBackend calls. Accounts live as long as the process. Tasks are real
 * play-services-tasks Tasks, already finished when returned.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseUser internal constructor(val uid: String, val email: String, displayName: String?) {
    @Volatile
    var displayName: String? = displayName
        private set

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { displayName = it }
        return Tasks.forResult(null)
    }
}

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null

        fun setDisplayName(displayName: String?): Builder = apply { this.displayName = displayName }

        fun build() = UserProfileChangeRequest(displayName)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

/** Failure of a sign-in or sign-up; the message says why. */
class FirebaseAuthException(message: String) : FirebaseException(message)

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private class Account(val password: String, val user: FirebaseUser)

    private val accounts = mutableMapOf<String, Account>()
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** As in Firebase, a new listener hears the current state at once. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val key = email.lowercase()
        val user = synchronized(accounts) {
            when {
                // Each failure here is a plain FirebaseAuthException carrying only an English
                // message. Firebase instead throws subclasses such as
                // FirebaseAuthInvalidCredentialsException, FirebaseAuthWeakPasswordException or
                // FirebaseAuthUserCollisionException, each with an error code.
                !EMAIL.matches(key) -> return failed("The email address is badly formatted.")
                password.length < 6 -> return failed("The given password is invalid. [ Password should be at least 6 characters ]")
                key in accounts -> return failed("The email address is already in use by another account.")
            }
            FirebaseUser(UUID.randomUUID().toString().replace("-", "").take(28), key, null)
                .also { accounts[key] = Account(password, it) }
        }
        return signedIn(user)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = synchronized(accounts) { accounts[email.lowercase()] }
        when {
            account == null -> return failed("There is no user record corresponding to this identifier.")
            account.password != password -> return failed("The password is invalid or the user does not have a password.")
        }
        return signedIn(account!!.user)
    }

    fun signOut() {
        currentUser = null
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    private fun signedIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        // Listeners are called synchronously on the caller's thread, before the task is returned.
        // Firebase instead delivers auth state changes on the main thread.
        listeners.forEach { it.onAuthStateChanged(this) }
        return Tasks.forResult(AuthResult(user))
    }

    private fun <T> failed(message: String): Task<T> = Tasks.forException(FirebaseAuthException(message))

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}
