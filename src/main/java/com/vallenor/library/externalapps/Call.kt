/*
 * Opens the phone dialer with a number already filled in, and offers helpers that detect and strip
 * a tel: prefix from links. isValidUrl and normalizeUrl are plain string checks. makeCall logs the
 * action to Stats and then hands the number to whichever activity handles ACTION_DIAL, so the user
 * still confirms the call.
 */
package com.vallenor.library.externalapps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import timber.log.Timber

object Call {

    private const val DEBUG = false

    private const val EXTERNAL_APP_URI = "tel:"

    fun isValidUrl(url: String): Boolean {
        return url.startsWith(EXTERNAL_APP_URI)
    }

    /**
     * Strips only a leading prefix: "tel:123" becomes "123", and "123" comes back unchanged.
     */
    fun normalizeUrl(url: String): String {
        return when (url.startsWith(EXTERNAL_APP_URI)) {
            true -> url.substring(EXTERNAL_APP_URI.length)
            else -> url
        }
    }

    fun makeCall(activity: LibAbstractActivity<*>, phoneNumber: String?, areaId: String, area: AbstractArea?) {
        // Null or blank numbers return before anything is logged.
        if (phoneNumber.isNullOrBlank()) {
            Timber.w("makeCall() empty phone number!")
            return
        }
        Stats.logAction(activity.church!!.id, areaId, "PhoneCall")
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            // Expects a bare number, such as the output of normalizeUrl.
            intent.data = Uri.parse("tel:$phoneNumber")
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace() // no app to handle tel: scheme
        }
    }
}
