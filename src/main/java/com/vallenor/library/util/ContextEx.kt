/*
 * Extension helpers on Context that read the app's own version, check device features and
 * services, and open URIs either in a native app or in the Play Store. Version lookups return an
 * empty string or 0 instead of throwing when the package is not found. launchNativeApp picks one
 * of two private strategies by API level. Both strategies return a Boolean saying whether an
 * activity was started. The pre-API-30 strategy uses extractPackageNames to remove browser
 * packages from the apps that claim the URI.
 */
package com.vallenor.library.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

val Context.appVersion: String
    get() {
        return try {
            // versionName can be null, so the elvis turns that case into an empty string, the same
            // result as a missing package.
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

val Context.appVersionCode: Long
    get() {
        return try {
            val info = packageManager.getPackageInfo(packageName, 0)

            // From API 28 longVersionCode is read, which also carries the major part; older
            // releases only have the int versionCode, which is widened here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                info.longVersionCode
            else
                info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0L
        }
    }

/**
 * The receiver is nullable and never used, so this can be called on a null Context; it only builds
 * the web store address for the given package.
 */
fun Context?.getPlayStoreAppUrl(packageName: String): String {
    return "https://play.google.com/store/apps/details?id=$packageName"
}

fun Context.hasCameraHardware(): Boolean =
    packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

fun Context.hasPhoneAbility(): Boolean {
    val telephonyService = getSystemService(TelephonyManager::class.java)

    // Any phone type other than PHONE_TYPE_NONE counts as phone-capable.
    return telephonyService.phoneType != TelephonyManager.PHONE_TYPE_NONE
}

val Context.isGooglePlayServicesAvailable: Boolean
    get() {
        val api = GoogleApiAvailability.getInstance()

        return api.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
    }

fun Context.isOnline(): Boolean {
    val connectivityManager =
        getSystemService(ConnectivityManager::class.java)
    val activeNetwork = connectivityManager.activeNetwork
    val networkCapabilities =
        connectivityManager.getNetworkCapabilities(activeNetwork)

    // When the safe call yields null, for example when there is no capability data for the active
    // network, the elvis maps it to false.
    return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
}

private fun extractPackageNames(resolveInfos: List<ResolveInfo>)
        : MutableSet<String> {
    // A set collapses duplicates when one package exposes several matching activities. It is
    // returned mutable so the caller can call removeAll on it.
    val packageNames = HashSet<String>()

    resolveInfos.forEach {
        packageNames.add(it.activityInfo.packageName)
    }

    return packageNames
}

@RequiresApi(Build.VERSION_CODES.R)
private fun launchNativeApi30(context: Context, uri: Uri): Boolean {
    val browsableIntent = Intent(Intent.ACTION_VIEW, uri)
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER or Intent.FLAG_ACTIVITY_NEW_TASK)

    return try {
        context.startActivity(browsableIntent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

private fun launchNativeBeforeApi30(context: Context, uri: Uri): Boolean {
    val pm = context.packageManager
    // Packages that resolve a bare http URI are treated as browsers. Removing them from the
    // packages that resolve the target URI leaves only apps that claim the link itself, and an
    // empty remainder returns false without starting anything.
    val backupActivities = pm.queryIntentActivities(
        Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null)),
        0
    )
    val backupPackageNames = extractPackageNames(backupActivities)
    val targetActivities = pm.queryIntentActivities(
        Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE),
        0
    )
    val targetPackageNames = extractPackageNames(targetActivities)
    targetPackageNames.removeAll(backupPackageNames)

    // Launch the intent if there are target activities
    if (targetPackageNames.isNotEmpty()) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, uri)
                .addCategory(Intent.CATEGORY_BROWSABLE)
        )
        return true
    }

    return false
}

fun launchNativeApp(context: Context, uri: Uri): Boolean {
    // The non-browser flag used on the newer path exists from API 30 (R); earlier versions compare
    // resolved packages by hand.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        launchNativeApi30(context, uri)
    } else {
        launchNativeBeforeApi30(context, uri)
    }
}

fun Context.openStore(packageName: String) {
    try {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                "market://details?id=$packageName".toUri()
            )
        )
    } catch (e: ActivityNotFoundException) {
        // When no activity handles the market scheme, the same store page is opened as a web URL
        // instead.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                getPlayStoreAppUrl(packageName).toUri()
            )
        )
    }
}
