/*
 * Opens a URI for a LibAbstractActivity, trying launchNativeApp first and otherwise showing it in
 * a Chrome custom tab. launchCustomTabs binds to the Chrome custom tabs service. Once connected,
 * it warms the client, opens a session, styles the shared builder with the church's toolbar color
 * and a close icon, launches the URI and unbinds, so each call binds anew. When the bind call
 * fails it sends a plain ACTION_VIEW intent instead. Each failure path reports through the
 * activity's snack bar.
 */
package com.vallenor.library

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.ellipsize
import com.vallenor.library.util.launchNativeApp
import timber.log.Timber

class CustomTabs {

    lateinit var mClient: CustomTabsClient
    lateinit var session: CustomTabsSession
    /**
     * One builder serves all launches, so a toolbar color set for one church stays on it for later
     * launches where getChurch returns null.
     */
    var builder: CustomTabsIntent.Builder
    private var serviceConnection: CustomTabsServiceConnection? = null

    init {
        builder = CustomTabsIntent.Builder()
    }

    private fun launchCustomTabs(activity: LibAbstractActivity<*>, uri: Uri) {
        // bindCustomTabsService returns false when the service can't be bound; the connection is
        // stored in serviceConnection through also before the bind call runs.
        if (!CustomTabsClient.bindCustomTabsService(
                activity,
                CUSTOM_TAB_PACKAGE_NAME,
                object : CustomTabsServiceConnection() {
                    override fun onCustomTabsServiceConnected(
                        name: ComponentName,
                        client: CustomTabsClient
                    ) {
                        mClient = client
                        // Warmup here and mayLaunchUrl below let the browser prepare the page
                        // before the tab is launched.
                        mClient.warmup(0);
                        val session = mClient.newSession(null)
                        // newSession may return null; then nothing is launched and the user sees
                        // the error snack bar.
                        if (session != null) {
                            this@CustomTabs.session = session
                            builder.setSession(this@CustomTabs.session)
                            this@CustomTabs.session.mayLaunchUrl(uri, null, null)

                            val church = activity.getChurch()
                            if (church != null) {
                                val params =
                                    CustomTabColorSchemeParams.Builder()
                                        .setToolbarColor(church.navBarColor)
                                        .build()
                                builder.setDefaultColorSchemeParams(params)
                            }

                            builder.setCloseButtonIcon(
                                ImageUtils.bitmapFromDrawable(
                                    activity,
                                    R.drawable.ic_bell
                                )
                            );

                            try {
                                val customTabsIntent = builder.build()
                                customTabsIntent.launchUrl(activity, uri)
                            } catch (e: ActivityNotFoundException) {
                                Timber.w("launchCustomTabs()", e)
                                activity.showSnackBar("Error launching application", "Seems like there is not any application installed on your device to handle the url '${uri.toString().ellipsize(32)}'")
                            }

                        } else {
                            Timber.w("launchCustomTabs() failed")
                            activity.showSnackBar("Error launching application", "Seems like there is not any application installed on your device to handle the url '${uri.toString().ellipsize(32)}'")
                        }
                        // Unbinding inside the callback, after the launch or its failure, releases
                        // the service right away, and clearing serviceConnection drops the stored
                        // reference.
                        activity.unbindService(this)
                        serviceConnection = null
                    }

                    override fun onServiceDisconnected(name: ComponentName?) {
                    }
                }.also { serviceConnection = it }
            )
        ) {
            // bind call did not succeed, fall back...
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // BROWSABLE limits matches to activities that accept links opened from a browser.
                addCategory(Intent.CATEGORY_BROWSABLE)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.w("launchCustomTabs()", e)
                activity.showSnackBar("Error launching application", "Seems like there is not any application installed on your device to handle the url '${uri.toString().ellipsize(32)}'")
            }
        }
    }

    fun openUri(activity: LibAbstractActivity<*>, uri: Uri) {
        // Custom tabs are used only when launchNativeApp returns false.
        if (!launchNativeApp(activity, uri)) {
            launchCustomTabs(activity, uri)
        }
    }

    fun openUrl(activity: LibAbstractActivity<*>, url: String) {
        // Uri.parse doesn't check the text, so any string is handed on to openUri.
        val uri = Uri.parse(url)
        openUri(activity, uri)
    }

    companion object {

        private const val CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome"

        private const val DEBUG = false
    }
}
