/*
 * Builds and launches a mailto: compose intent, and offers helpers that detect and strip that
 * prefix. sendEmail logs to Stats first. It then adds only the non-blank recipient, subject and
 * body, and starts the intent only when some app resolves it, so nothing is thrown when no mail
 * app exists.
 */
package com.vallenor.library.externalapps

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea

object Email {

    const val EXTERNAL_APP_URI = "mailto:"

    fun isValidUrl(url: String): Boolean {
        return url.startsWith(EXTERNAL_APP_URI)
    }

    fun normalizeUrl(url: String): String {
        return when (url.startsWith(EXTERNAL_APP_URI)) {
            true -> url.substring(EXTERNAL_APP_URI.length)
            else -> url
        }
    }

    fun sendEmail(context: LibAbstractActivity<*>, email: String?, subject: String?, message: String?, areaId: String, area: AbstractArea?) {
        // Logged even when no mail app is found below, and throws if church is null.
        Stats.logAction(context.church!!.id, areaId, "Email")
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // The URI stays a bare mailto:, and the recipient travels in EXTRA_EMAIL as a
            // one-element array.
            data = Uri.parse(EXTERNAL_APP_URI)
            if (!email.isNullOrBlank()) {
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            }
            if (!subject.isNullOrBlank()) {
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (!message.isNullOrBlank()) {
                putExtra(Intent.EXTRA_TEXT, message)
            }
        }
        // check if there's an app to perform the task
        if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent)
        }
    }
}
