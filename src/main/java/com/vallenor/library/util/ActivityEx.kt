/*
 * Activity helpers: one checks Google Play Services and shows the resolution dialog when the user
 * can fix the problem, one blurs a captured view into an image view, and one hides the soft
 * keyboard.
 */
package com.vallenor.library.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import jp.wasabeef.blurry.Blurry
import timber.log.Timber

private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

/**
 * Returns true only when a resolution dialog was shown. A success status, an error the user cannot
 * resolve, or a null dialog all return false.
 */
fun Activity.askGooglePlayServicesNotAvailable(): Boolean {
	val apiAvailability = GoogleApiAvailability.getInstance()

	val status = apiAvailability.isGooglePlayServicesAvailable(this)

	if (status != ConnectionResult.SUCCESS) {
		if (apiAvailability.isUserResolvableError(status)) {
			val dialog = apiAvailability.getErrorDialog(this, status, PLAY_SERVICES_RESOLUTION_REQUEST)
			if (dialog != null) {
				dialog.show()
				return true
			}
		} else {
			Timber.e("This device is not supported.")
		}
	}

	return false
}

fun Activity.blur(rootView: View, targetView: ImageView) {
	// Posting defers the capture to the target view's message queue instead of running it during
	// the call.
	targetView.post {
		Blurry.with(this)
			.radius(10)
			.sampling(2)
			.color(Color.argb(200, 85, 85, 85))
			.animate(200)
			.capture(rootView)
			.into(targetView)
	}
}

@JvmOverloads
fun Activity.hideSoftKeyboard(view: View? = null) {
	// Falls back to the focused view, and then to a new View that is never attached to a window.
	val otherView = view ?: this.currentFocus ?: View(this)
	val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
	inputMethodManager.hideSoftInputFromWindow(otherView.windowToken, 0)
}
