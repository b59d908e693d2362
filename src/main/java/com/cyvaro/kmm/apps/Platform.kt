/*
 * Reports the Android API level as text, e.g. SDK_INT 33 gives "Android 33".
 */
package com.cyvaro.kmm.apps

import android.os.Build

class Platform {
    val platform: String = "Android ${Build.VERSION.SDK_INT}"
}
