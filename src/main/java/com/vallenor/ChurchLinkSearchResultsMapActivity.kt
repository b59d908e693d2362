/*
 * Shows church search results as markers on a map, with a bubble for the tapped marker and a menu
 * action that recentres on it. onCreate reads the result list from the intent. onMapReady turns
 * each result with a usable position into a marker, records the marker-to-result pairing in
 * churches, grows a bounds box, and then fits the camera once. fillBubbleData sets mSelectedChurch
 * from that pairing, which the show-church menu action relies on, and onBubbleTitleClick opens the
 * church by id. The menu provider and colour hooks are handed to the base map class, which calls
 * them.
 */
package com.vallenor

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.TextView
import androidx.core.view.MenuProvider
import com.vallenor.library.AbstractMapActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.VectorBitmapUtil
import com.vallenor.library.viewmodel.ChurchSearchResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class ChurchLinkSearchResultsMapActivity : AbstractMapActivity<LibApplication>() {
    private val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate( R.menu.menu_search_results_map, menu )
            setHomeUpIndicator()
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.menu_show_church -> {
                    // Nothing is selected until a marker's bubble has been filled, so this action
                    // warns instead of moving the camera.
                    if (null == mSelectedChurch) {
                        warningToast(R.string.activity_search_results_map_warning_no_selected_church)
                    } else {
                        moveCameraToChurch()
                    }
                    true
                }
                else -> baseMenuProvider.onMenuItemSelected(menuItem)
            }
        }
    }

    /**
     * Relies on mSelectedChurch and its position being set, and is only called from the menu after
     * the null check.
     */
    private fun moveCameraToChurch() {
        val position = CameraPosition
            .Builder()
            .target(mSelectedChurch!!.getLatLng()!!)
            .build()
        map!!
            .animateCamera(CameraUpdateFactory.newCameraPosition(position))
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Calls a base overload that takes an extra flag instead of the plain super call, which is
        // why the lint check is suppressed.
        super.onCreate(savedInstanceState, false)
        setContentView(R.layout.activity_search_results_map)
        setHomeUpIndicator()
        setTitle(R.string.title_activity_church_link_search_results_map)
        // Null when the launching intent carries no list under this key, and onMapReady then
        // places no markers.
        searchResults = intent.getParcelableArrayListExtra(SEARCH_RESULTS)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        initializeBubbleSupport(true)
        val map = googleMap
        // With no results the map keeps its default camera and churches stays null.
        if (null == searchResults || searchResults!!.isEmpty()) {
            return
        }
        churches = HashMap(searchResults!!.size)
        val builder = LatLngBounds.Builder()
        with (searchResults) {
            for (search in this!!) {
                if (search.getLatLng() == null) continue
                // Results at or beyond the poles, such as 90.0 or -95.0, are skipped, so they
                // never reach the bounds builder.
                if (search.getLatLng()!!.latitude >= 90 || search.getLatLng()!!.latitude <= -90)
                    continue
                val marker: Marker = map.addMarker(
                    MarkerOptions()
                        .title(search.name)
                        .position(search.getLatLng()!!)
                        .icon(
                            VectorBitmapUtil
                                .getBitmapDescriptor(
                                    this@ChurchLinkSearchResultsMapActivity,
                                    R.drawable.ic_map_marker
                                )
                        )
                )!!
                // This marker is the key that fillBubbleData and onBubbleTitleClick later use to
                // find the result behind a tapped marker.
                churches!![marker] = search as ChurchSearchResult?
                builder.include(search.getLatLng()!!)
            }
        }
        // If every result was skipped, the builder holds no points and building it would throw, so
        // the fit step is not registered.
        if (churches!!.isEmpty()) return
        // Fit all markers once the map has finished its initial layout
        map.setOnCameraIdleListener {
            val bounds = builder.build()
            // Pads the fitted box by 10 pixels on each side.
            val update = CameraUpdateFactory.newLatLngBounds(bounds, 10)
            map.moveCamera(update)
            // Clearing the listener limits the fit to the first idle, so later pans by the user
            // are not undone.
            map.setOnCameraIdleListener(null)
        }
    }

    override fun fillBubbleData(
        marker: Marker,
        bubbleTitle: TextView,
        bubbleDescription: TextView
    ) {
        mSelectedChurch = churches!![marker]!!
        bubbleTitle.text = mSelectedChurch!!.name
        // A missing address sets an empty description, so text left from a previously tapped
        // marker does not stay.
        if (null != mSelectedChurch!!.getFullAddress()) {
            bubbleDescription.text = mSelectedChurch!!.getFullAddress()
        } else {
            bubbleDescription.text = ""
        }
    }

    override fun getMenuProvider(): MenuProvider {
        return menuProvider
    }

    override fun getMenuBackColor(): Int {
        return resources.getColor(
            R.color.tabBarBackgroundColor,
            null
        )
    }

    override fun getMenuItemColor(): Int {
        // Picks white items on a dark tab bar colour and black ones otherwise, for contrast.
        return if (ColorUtil.isDarkColor(
                resources.getColor(
                    R.color.tabBarBackgroundColor,
                    null
                )
            )
        ) Color.WHITE else Color.BLACK
    }

    override fun getMenuItemColorFilter(itemColor: Int): ColorFilter {
        // SRC_ATOP replaces each icon's colour with itemColor and keeps the icon's alpha shape.
        return PorterDuffColorFilter(itemColor, PorterDuff.Mode.SRC_ATOP)
    }

    override fun shouldDisplayHomeUp(): Boolean {
        return true
    }

    override fun onBubbleTitleClick(marker: Marker) {
        LibAbstractActivity.goChurchFromSearch(
            this,
            churches!![marker]!!.id
        )
    }

    private var mSelectedChurch: ChurchSearchResult? = null
    private var searchResults: ArrayList<ChurchSearchResult>? = null
    private var churches: MutableMap<Marker?, ChurchSearchResult?>? = null

    companion object {
        private const val SEARCH_RESULTS = "com.vallenor.SearchActivity.extra.SEARCH_RESULTS"
        private const val DEBUG = false
    }
}
