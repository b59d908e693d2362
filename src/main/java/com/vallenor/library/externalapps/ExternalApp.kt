/*
 * Describes a third-party app that the host opens by deep link, falling back to a dialog that
 * offers its store page. Instances come either from parseJSON or from fixed subclasses. isValidUrl
 * decides whether a link belongs to the app, normalizeUrl rewrites accepted web prefixes onto its
 * scheme, and openApp launches the result. Dialog texts start from the application's string
 * resources and can be overridden by JSON or by a subclass init block.
 */
package com.vallenor.library.externalapps

import android.net.Uri
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.util.launchNativeApp
import com.vallenor.library.util.openStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.json.JSONObject
import timber.log.Timber

open class ExternalApp(
        @JvmField val id: String,
        @JvmField val name: String,
        val scheme: String,
        val acceptedURLs: Array<String>,
        val appPackage: String
) {

    companion object {
        /**
         * Returns null in three cases: a required key is missing or malformed (the exception is
         * logged), androidAppPackage is blank, or acceptedURLs is absent. An empty array still
         * yields an app. Button and message texts fall back to the church defaults.
         */
        fun parseJSON(church: Church, obj: JSONObject): ExternalApp? {
            try {
                val id = obj.getString("id")
                val appName = obj.getString("appName")
                val appScheme = obj.getString("appScheme")
                val appPackage = obj.getString("androidAppPackage")
                if (appPackage.isNotBlank()) {
                    obj.optJSONArray("acceptedURLs")?.let { acceptedURLsJSON ->
                        val acceptedURLs = mutableListOf<String>().apply {
                            repeat(acceptedURLsJSON.length()) { i ->
                                add(acceptedURLsJSON.getString(i))
                            }
                        }
                        return ExternalApp(id, appName, appScheme, acceptedURLs.toTypedArray(), appPackage).apply {
                            closeButtonTitle = obj.optString("closeBtnTitle", church.defaultCloseBtnTitle)
                            downloadButtonTitle = obj.optString("downloadBtnTitle", church.defaultDownloadBtnTitle)
                            failureInstructionsMessage = obj.optString("failureInstructionsMessage", church.defaultFailureInstructionsMessage)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.w(e)
            }
            return null
        }
    }

    protected val context: LibApplication = LibApplication.instance

    val failureInstructionsTitle: String
        get() = context.getString(R.string.external_apps_instructions_title, name)

    /**
     * Stored with positional placeholders. Setting "Get %%appname%% from %%storename%%" stores
     * "Get %2$s from %1$s", which the getter formats with the store name and then the app name.
     * Reading the field before any assignment throws, because it starts null.
     */
    protected var failureInstructionsMessage: String? = null
        get() = String.format(field!!, "Play Store", name)
        set(value) {
            field = value!!.replace("%%storename%%", "%1\$s").replace("%%appname%%", "%2\$s")
        }

    var closeButtonTitle = context.getString(R.string.cancel)
        protected set

    var downloadButtonTitle = context.getString(R.string.external_apps_download_button_default_title)
        protected set

    /**
     * Matching is by plain prefix, checked against the scheme first and then against each accepted
     * URL in order. Null is never valid.
     */
    fun isValidUrl(url: String?): Boolean {
        url?.let {
            if (url.startsWith(scheme)) {
                return true
            }
            for (acceptedUrl in acceptedURLs) {
                if (url.startsWith(acceptedUrl)) {
                    return true
                }
            }
        }
        return false
    }

    fun normalizeUrl(url: String?): String? {
        url?.let {
            if (url.startsWith(scheme)) {
                return url
            }
            for (acceptedUrl in acceptedURLs) {
                if (url.startsWith(acceptedUrl)) {
                    return scheme + url.substring(acceptedUrl.length)
                }
            }
        }
        return null
    }

    /**
     * The default URL is the bare scheme, which just opens the app.
     */
    fun openApp(activity: LibAbstractActivity<*>, url: String = scheme) {
        val uri = Uri.parse(normalizeUrl(url))
        if (!launchNativeApp(activity, uri)) { // offer the store download if the native app could not be launched
            val dialog = MaterialAlertDialogBuilder(activity)
                    .setTitle(failureInstructionsTitle)
                    .setMessage(failureInstructionsMessage)
                    .setPositiveButton(downloadButtonTitle) { _, _ ->
                        activity.openStore(appPackage)
                    }
                    .setNegativeButton(closeButtonTitle, null)
            activity.showDialog(dialog)
        }
    }
}
