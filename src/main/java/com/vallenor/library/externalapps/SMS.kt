/*
 * Opens the messaging app addressed to a phone number, and provides helpers that detect and strip
 * an sms: prefix.
 */
package com.vallenor.library.externalapps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import timber.log.Timber

object SMS {

    private const val DEBUG = false

    const val EXTERNAL_APP_URI = "sms:"

    fun isValidUrl(url: String): Boolean {
        return url.startsWith(EXTERNAL_APP_URI)
    }

    fun normalizeUrl(url: String): String {
        return when (url.startsWith(EXTERNAL_APP_URI)) {
            true -> url.substring(EXTERNAL_APP_URI.length)
            else -> url
        }
    }

    fun sendSMS(context: LibAbstractActivity<*>, phoneNumber: String?, areaId: String, area: AbstractArea?) {
        // Null or blank numbers return before the action is logged.
        if (phoneNumber.isNullOrBlank()) {
            Timber.w("sendSMS() empty phone number!")
            return
        }
        Stats.logAction(context.church!!.id, areaId, "SMS")
        try {
            // Uri.fromParts builds an smsto: URI with the number as its scheme-specific part. A
            // missing handler is caught and silently ignored here, whereas Email checks for a
            // handler before starting.
            context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null)))
        } catch (anf: ActivityNotFoundException) {
        }
    }
}
