package com.vallenor.library.util

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.util.ArrayDeque
import java.util.Deque

class PermissionsUtils(private val activity: LibAbstractActivity<*>) {

    /**
     * Holds indices into the permissions array of the current check that wait for a rationale
     * dialog. add() appends at the tail and pop() takes from the head, so dialogs appear in the
     * order the permissions were listed.
     */
    val permissionsNeededOfDialog: Deque<Int> = ArrayDeque()
    /**
     * Both launchers are registered when this object is constructed. AndroidX refuses registration
     * once the activity is started, so create this during the activity's setup, before onStart.
     */
    private val requestMultiplePermissions: ActivityResultLauncher<Array<String>> = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        { result: Map<String, Boolean> -> onRequestMultiplePermissionsResult(result) }
    )
    private val requestSinglePermissions: ActivityResultLauncher<String> = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        { result: Boolean -> onRequestSinglePermissionsResult(result) }
    )
    /**
     * These are the callbacks from the latest check. The result handlers read them, so a new check
     * replaces the ones that a pending request will run.
     */
    private var onGranted: Runnable? = null
    private var onNotGranted: Runnable? = null
    fun init() {
    }

    /**
     * Checks for location permission and requests it if needed.
     */
    fun checkLocationPermission(
        onGranted: Runnable, onNotGranted: Runnable?,
        @StringRes fineRationale: Int,
        @StringRes coarseRationale: Int
    ) {
        checkLocationPermission(
            onGranted,
            onNotGranted,
            fineRationale,
            coarseRationale,
            0
        )
    }

    /**
     * Checks for location permission and requests it if needed.
     */
    private fun checkLocationPermission(
        onGranted: Runnable, onNotGranted: Runnable?,
        @StringRes fineRationale: Int,
        @StringRes coarseRationale: Int,
        @StringRes notGrantedMessage: Int
    ) {
        checkForAnyPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(fineRationale, coarseRationale), onGranted, onNotGranted, notGrantedMessage
        )
    }

    /**
     * Checks for location permission and requests it if needed.
     */
    fun checkLocationPermission(
        onGranted: Runnable,
        @StringRes fineRationale: Int,
        @StringRes coarseRationale: Int,
        @StringRes notGrantedMessage: Int
    ) {
        checkLocationPermission(onGranted, null, fineRationale, coarseRationale, notGrantedMessage)
    }

    /**
     * Runs [onGranted] if any of the permissions is already granted, otherwise requests them,
     * showing a rationale dialog first where needed.
     */
    private fun checkForAnyPermissions(
        permissions: Array<String>,
        rationales: IntArray,
        onGranted: Runnable, onNotGranted: Runnable?,
        @StringRes notGrantedMessage: Int
    ) {
        this.onGranted = onGranted
        if (onNotGranted != null) {
            this.onNotGranted = onNotGranted
        } else if (notGrantedMessage != 0) {
            this.onNotGranted = Runnable {
                val rootLayout = activity.rootLayout
                // rootLayout must be non-null when the denial is reported, or this throws.
                Snackbar.make(rootLayout!!, notGrantedMessage, Snackbar.LENGTH_LONG).show()
            }
        } else {
            this.onNotGranted = null
        }

        // 'permissions' is array of all permissions
        // 'permissionsNeeded' is a list of permissions to request in one request
        val permissionsNeeded = ArrayList<String>()
        var anyPermissionGranted = false
        for (i in permissions.indices) {
            val permission = permissions[i]
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                // If any of the permissions are granted, the operation can succeed.
                anyPermissionGranted = true
            } else {
                // Permissions for which the platform says a rationale should be shown go straight
                // into the request. The rest wait for this class's own rationale dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    permissionsNeeded.add(permission)
                } else {
                    permissionsNeededOfDialog.add(i)
                }
            }
        }
        // One granted permission is enough: for location, fine or coarse alone lets the caller
        // proceed, and nothing is requested.
        if (anyPermissionGranted) {
            permissionsNeededOfDialog.clear()
            onGranted.run()
            return
        }
        // Permissions that can be requested directly are in 'permissionsNeeded'; for the others
        // the dialog queue is filled up so that a rationale can be shown to the user first.
        processNextDialog(permissions, rationales, permissionsNeeded)
    }

    private fun onRequestMultiplePermissionsResult(result: Map<String, Boolean>) {
        var atLeastOnePermissionGranted: Boolean = false
        // Any single grant counts as success. An empty map, as returned when the request is
        // cancelled, gives false and runs onNotGranted.
        for (grant in result.values) {
            atLeastOnePermissionGranted = atLeastOnePermissionGranted or grant
        }
        if (atLeastOnePermissionGranted) {
            onGranted!!.run()
        } else if (onNotGranted != null) {
            onNotGranted!!.run()
        }
    }

    private fun onRequestSinglePermissionsResult(result: Boolean) {
        if (result) {
            // checkForAnyPermissions sets onGranted before any launch, so it is non-null here.
            onGranted!!.run()
        } else if (onNotGranted != null) {
            onNotGranted!!.run()
        }
    }

    private fun processNextDialog(
        permissions: Array<String>,
        dialogs: IntArray,
        permissionsNeeded: MutableList<String>
    ) {
        // No more rationale dialogs to show: request whatever has been collected.
        if (permissionsNeededOfDialog.isEmpty()) {
            requestPermissions(permissionsNeeded)
            return
        }

        // Pop a permission from the queue that the dialog will be shown for
        val permissionIndex = permissionsNeededOfDialog.pop()
        // dialogs must be at least as long as permissions and in the same order, because the
        // popped index selects from both.
        val permission = permissions[permissionIndex]
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.dialog_permissions_rationale_title)
            .setMessage(dialogs[permissionIndex])
            .setPositiveButton(R.string.dialog_permission_rationale_grant) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // Accepting one rationale requests at once. Any dialogs still queued are not shown
                // in this round, and their indices are dropped from the queue.
                permissionsNeededOfDialog.clear()
                permissionsNeeded.add(permission)
                requestPermissions(permissionsNeeded)
            }
            .setNegativeButton(R.string.dialog_deny_permissions) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // Declining moves on to the next queued dialog. Once the queue is empty, whatever
                // was collected is requested, and if nothing was, onNotGranted runs.
                processNextDialog(permissions, dialogs, permissionsNeeded)
            }
        activity.showDialog(dialog)
    }

    private fun requestPermissions(permissionsNeeded: List<String>): Boolean {
        // One permission uses the single-permission contract and several use the multiple one.
        // Both answers end in the same onGranted/onNotGranted pair.
        if (permissionsNeeded.size == 1) {
            requestSinglePermissions.launch(permissionsNeeded[0])
            return false
        } else if (permissionsNeeded.size > 1) {
            requestMultiplePermissions.launch(permissionsNeeded.toTypedArray())
            return false
        }

        // If we make it here, there are no permissions to request.
        // The denial is handled by running onNotGranted.Runnable
        onNotGranted?.run()
        // Returns true only when nothing was launched and the denial has already been reported.
        return true
    }

    /**
     * Either coarse or fine location counts as having location access.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /*
      You first have to check if this version of the app has permission to read the device's media library
     */
    fun checkMediaLibraryPermission(onGranted: Runnable, @StringRes notGrantedMessage: Int) {
        // From API 33 (TIRAMISU), media reads use READ_MEDIA_IMAGES and READ_MEDIA_VIDEO instead
        // of READ_EXTERNAL_STORAGE. Access to either one counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            checkForAnyPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                intArrayOf(R.string.permissions_read_storage_no_permission_rationale),
                onGranted, null,
                notGrantedMessage
            )
        } else {
            // Both rationale entries use the same string, because rationales are indexed in
            // parallel with permissions.
            checkForAnyPermissions(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                ),
                intArrayOf(
                    R.string.permissions_read_storage_no_permission_rationale,
                    R.string.permissions_read_storage_no_permission_rationale
                ),
                onGranted, null,
                notGrantedMessage
            )
        }
    }

    fun checkWriteStoragePermission(onGranted: Runnable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            checkForAnyPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                intArrayOf(R.string.permissions_write_storage_no_permission_rationale),
                onGranted, null,
                R.string.permissions_write_storage_no_permission_not_granted
            )
        } else {
            // On API 33 and later this permission is never requested, and onGranted runs at once.
            onGranted.run()
        }
    }

    fun checkPostNotificationPermission(onGranted: Runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkForAnyPermissions(
                arrayOf(
                    Manifest.permission.POST_NOTIFICATIONS
                ),
                intArrayOf(
                    R.string.permissions_post_notifications_no_permission_rationale
                ),
                onGranted, null,
                R.string.permissions_post_notifications_permission_not_granted
            )
        } else {
            // The OS allows posting notifications to the status bar by default. There is no reason to ask the user.
            // Run the same calls internally as if permission was granted.
            onGranted.run()
        }
    }

    companion object {
        private const val DEBUG = false

        //If the permission is available to read the device's library of photos and videos, this method returns true
        fun hasMediaLibraryAccess(context: Context?): Boolean {
            // context must be non-null, or this throws. As in checkMediaLibraryPermission, on API
            // 33+ either images or video access is enough.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.checkSelfPermission(
                    context!!, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                val result: Int = ContextCompat.checkSelfPermission(
                    context!!, Manifest.permission.READ_MEDIA_IMAGES
                )
                val result1: Int = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_MEDIA_VIDEO
                )
                result == PackageManager.PERMISSION_GRANTED || result1 == PackageManager.PERMISSION_GRANTED
            }
        }
    }
}
