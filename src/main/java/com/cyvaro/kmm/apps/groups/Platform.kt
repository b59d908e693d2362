/*
 * Labels the device as "Android" plus its SDK API level, read once per instance.
 */
package com.cyvaro.kmm.apps.groups

import android.os.Build

class Platform {
    val platform: String = "Android ${Build.VERSION.SDK_INT}"
}
