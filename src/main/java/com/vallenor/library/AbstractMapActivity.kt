/*
 * Base activity for screens that show a Google map, a bottom-sheet bubble for the tapped marker,
 * and a menu item that moves the camera to the device position. onCreate and every content-setting
 * method try to request the map, but a flag lets getMapAsync run only once, and only after the
 * R.id.map fragment is found. onMapReady stores the map and, once location permission is granted,
 * enables the location layer and refreshes the menu. Subclasses call initializeBubbleSupport after
 * the map exists. currentMarker ties the marker click to the sheet's title and close actions.
 */
package com.vallenor.library

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import com.vallenor.R
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.util.DeviceUtil
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class AbstractMapActivity<A: LibApplication> : LibAbstractActivity<A>(), OnMapReadyCallback {

    /**
     * Null until onMapReady; code that asserts it, such as initializeBubbleSupport, must run after
     * that callback.
     */
    protected var map: GoogleMap? = null
        private set
    /**
     * Set just before getMapAsync, so repeated setContentView or addContentView calls do not
     * request the map again. It stays false while the map fragment is absent, so a later call can
     * retry.
     */
    private var mIsMapRequested: Boolean = false
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Marker whose data the bubble currently shows; cleared whenever the sheet is hidden or
     * closed.
     */
    private var currentMarker: Marker? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null

    protected abstract fun getMenuProvider(): MenuProvider;
    /**
     * Called on each marker click, after the sheet is expanded, with the sheet's title and
     * description views.
     */
    protected abstract fun fillBubbleData(marker: Marker, titleView: TextView, descriptionView: TextView);

    /*
    Called when the bubble title is clicked, if the title was linked in initializeBubbleSupport.
     */
    protected abstract fun onBubbleTitleClick(marker: Marker)

    override fun addContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.addContentView(view, params)
        setUpMapFragment()
    }

    private fun setUpMapFragment() {
        if (!mIsMapRequested) {
            val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            if (mapFragment != null) {
                mIsMapRequested = true
                mapFragment.getMapAsync(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?, restoreChurch: Boolean) {
        super.onCreate(savedInstanceState, restoreChurch)
        // Initialised here, before the map request that later leads to checkLocationPermission in
        // onMapReady.
        permissionsUtils.init()
        setUpMapFragment()
        // The subclass provider is tied to this activity's lifecycle and is only active from
        // RESUMED.
        addMenuProvider(getMenuProvider(), this, Lifecycle.State.RESUMED)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setUpMapFragment()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        setUpMapFragment()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        setUpMapFragment()
    }

    /**
     * Requires the layout to contain R.id.bottom_sheet with title, description and close-button
     * views, and requires map to be non-null.
     */
    protected fun initializeBubbleSupport(linkInTitle: Boolean) {

        val bottomSheet = findViewById<ViewGroup>(R.id.bottom_sheet)

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        bottomSheetBehavior!!.peekHeight = 200

        // The sheet starts hidden and can return to hidden, so it only appears after a marker is
        // tapped.
        bottomSheetBehavior!!.isHideable = true
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN

        // Forget the selected marker once the sheet is hidden
        bottomSheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    currentMarker = null
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        titleView = bottomSheet.findViewById(R.id.title)
        descriptionView = bottomSheet.findViewById(R.id.description)

        if (linkInTitle) {
            titleView!!.setOnClickListener {
                // Asserts currentMarker, which is set by the marker click that opened the sheet.
                onBubbleTitleClick(currentMarker!!)
            }
        } else {
            titleView!!.isClickable = false
        }

        bottomSheet.findViewById<ImageButton>(R.id.button_bubbleclose).setOnClickListener {
            currentMarker = null
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }

        map!!.let {
            it.setOnMarkerClickListener(GoogleMap.OnMarkerClickListener { marker: Marker ->
                currentMarker = marker
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                fillBubbleData(marker, titleView!!, descriptionView!!)
                // Returning true consumes the click, so the map skips its default marker behaviour
                // of moving the camera and opening an info window.
                true
            })

            it.setOnMapClickListener {
                // Hiding triggers the sheet callback above, which clears currentMarker.
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (DeviceUtil.isEdgeToEdge()) {
            val wic = WindowCompat.getInsetsController(window, window.decorView)
            wic.isAppearanceLightStatusBars = true // true to have dark status bar icons
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    // Map Stuff


    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        this.map = map

        permissionsUtils.checkLocationPermission({
            map.isMyLocationEnabled = true
            // The built-in location button is turned off and the menu item below takes its role.
            // invalidateMenu re-runs onPrepareMenu so that item becomes visible.
            map.uiSettings.isMyLocationButtonEnabled = false
            invalidateMenu()
        }, R.string.activity_church_map_position_fine_rationale, R.string.activity_church_map_position_coarse_rationale, R.string.activity_church_map_position_not_available)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Menu stuff


    val baseMenuProvider = object: MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Only item selection and preparation are used from this provider; creating the menu
            // through it throws.
            throw NotImplementedError("An operation is not implemented: Should not be called!!")
        }

        @SuppressLint("MissingPermission")
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {

                R.id.menu_show_myself -> {

                    val locationProvider = LocationServices.getFusedLocationProviderClient(this@AbstractMapActivity)
                    // lastLocation is an asynchronous Task that may complete with a null result
                    // when no location is cached.
                    val locationResult = locationProvider.lastLocation

                    val activity = this@AbstractMapActivity
                    locationResult.addOnCompleteListener { locationTask: Task<Location> ->
                        if (locationTask.isSuccessful && locationTask.result != null) {
                            val myLocation = locationTask.result
                            // The listener can fire after the activity is finished, so the camera
                            // only moves while the activity is still live.
                            if (AbstractFragment.isLiveActivity(activity)) {
                                val deviceLocation = LatLng(myLocation.latitude, myLocation.longitude)
                                val cameraPosition = CameraPosition.Builder().target(deviceLocation).build()
                                map!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                            }
                        } else {
                            infoToast(R.string.text_info_setting_my_location)
                        }
                    }
                    // Reports the item as handled at once, before the location task completes.
                    return true
                }

                else -> {
                    // Unhandled ids return false so other menu providers can act on them.
                    return false
                }
            }
        }

        override fun onPrepareMenu(menu: Menu) {
            val miShowMyself = menu.findItem(R.id.menu_show_myself)
            miShowMyself?.let {
                // Shown only while location permission is held, matching the location layer
                // enabled in onMapReady.
                miShowMyself.isVisible = permissionsUtils.hasLocationPermission()
            }
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
