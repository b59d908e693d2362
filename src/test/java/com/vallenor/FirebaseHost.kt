package com.vallenor

import android.content.Intent
import com.vallenor.library.notifications.FCMessagesListenerService
import org.robolectric.Robolectric

/**
 * What Firebase does on the device: it hands a new token or a push message to the app's messaging service (the
 * manifest's MESSAGING_EVENT service, created as Android creates it) as an intent, on a thread of its own.
 */
object FirebaseHost {
    fun newToken(token: String) = deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))

    /** A data message of the app's sender with [data] as its payload. */
    fun message(data: Map<String, String>) = deliver(Intent("com.google.android.c2dm.intent.RECEIVE").apply {
        putExtra("from", "000000000000")
        putExtra("google.message_id", "0:${System.nanoTime()}")
        putExtra("google.sent_time", System.currentTimeMillis())
        data.forEach { (key, value) -> putExtra(key, value) }
    })

    private fun deliver(intent: Intent) {
        val service = Robolectric.buildService(FCMessagesListenerService::class.java, intent).create().get()
        val worker = Thread { service.handleIntent(intent) }
        worker.start()
        AppHost.run(10_000) { !worker.isAlive }
    }
}
