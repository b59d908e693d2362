/*
 * Keeps this device's Firebase messaging token in private shared preferences and reports it to the
 * app's server utilities. getRegistrationToken reuses the cached token only while the sent flag is
 * true; otherwise it blocks on Firebase and passes the outcome to onRegisterComplete or
 * onRegisterError, which set or clear the flag and the token together. deleteToken clears the same
 * pair in the background. Callers subscribed through registerTokenChanges hear about every write
 * to the token key, whichever path made it.
 */
package com.vallenor.library.notifications

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.vallenor.library.LibApplication
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Firebase notification session class
 */
object FCMSession {

    private const val DEBUG = false
    private val prefs: SharedPreferences = LibApplication.instance.getSharedPreferences(FIREBASE_PREFS_NAME, Context.MODE_PRIVATE)

    private const val FIREBASE_PREFS_NAME = "GCMSession"
    private const val FIREBASE_TOKEN = "FIREBASE_TOKEN"
    private const val SENT_TOKEN_TO_SERVER = "GCM_SENT_TOKEN_TO_SERVER"

    /**
     * Should run async. Warning can be blocking!
     */
    @JvmStatic
    fun getRegistrationToken(context: LibApplication): String {
        var token = ""
        // A stored token counts only when the sent flag is true, so a token whose server
        // registration never completed is fetched again.
        if (prefs.getBoolean(SENT_TOKEN_TO_SERVER, false)) {
            token = prefs.getString(FIREBASE_TOKEN, "")!!
        }

        if (token.isEmpty()) {
            val task = FirebaseMessaging.getInstance().token

            try {
                // Blocks the calling thread. If it throws, token stays empty and the empty string
                // is returned.
                token = Tasks.await(task)
                if (task.isSuccessful && token.isNotBlank()) {
                    onRegisterComplete(context, token)
                } else {
                    onRegisterError(context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.w("getRegistrationToken() Exception " + e.localizedMessage)
                onRegisterError(context)
            }
        }
        return token
    }

    fun deleteToken(context: LibApplication) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                Tasks.await(
                    FirebaseMessaging
                        .getInstance()
                        .deleteToken()
                )
            } catch (e: Exception) {
                Timber.w("deleteToken() Exception " + e.localizedMessage)
            }

            // Runs even when deletion failed, so the next getRegistrationToken call fetches a
            // token afresh.
            prefs.edit {
                putBoolean(SENT_TOKEN_TO_SERVER, false)
                remove(FIREBASE_TOKEN)
            }
        }
    }

    fun onRegisterComplete(@Suppress("UNUSED_PARAMETER") context: Context, token: String?) {

        // A null token fails here before anything is stored. The server call comes first, so the
        // flag is set only after it returns.
        LibApplication.instance.gcmServerUtilities.register(token!!)

        prefs.edit {
            putBoolean(SENT_TOKEN_TO_SERVER, true).putString(FIREBASE_TOKEN, token)
        }
    }

    fun onRegisterError(@Suppress("UNUSED_PARAMETER") context: Context) {
        prefs.edit {
            putBoolean(SENT_TOKEN_TO_SERVER, false).remove(FIREBASE_TOKEN)
        }
    }

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. Removing
     * the token also triggers it, and subscribers then receive null.
     */
    private val tokenListener: SharedPreferences.OnSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _: SharedPreferences?, key: String? ->
        if (FIREBASE_TOKEN == key) {
            for (listener in userTokenListeners) {
                listener.invoke(prefs.getString(FIREBASE_TOKEN, null))
            }
        }
    }

    private var userTokenListeners: MutableSet<(token: String?) -> Unit> = mutableSetOf()

    fun registerTokenChanges(listener: (String?) -> Unit){
        if(userTokenListeners.isEmpty()){
            prefs.registerOnSharedPreferenceChangeListener(tokenListener)
        }

        userTokenListeners.add(listener)
    }

    fun unregisterTokenChanges(listener: (String?) -> Unit){
        userTokenListeners.remove(listener)
        if(userTokenListeners.isEmpty()){
            prefs.unregisterOnSharedPreferenceChangeListener(tokenListener)
        }
    }
}
