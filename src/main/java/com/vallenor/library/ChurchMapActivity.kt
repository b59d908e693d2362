/*
 * Shows one church on a Google map, with a marker and an info bubble carrying its name and full
 * address. The menu provider adds an item that animates the camera back to the church. The up
 * button closes the activity, and any other item goes to baseMenuProvider. onMapReady stops early
 * when no church is set; otherwise it enables bubbles, places the marker and centers the camera.
 */
package com.vallenor.library

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.view.MenuProvider
import com.vallenor.library.model.Church
import com.vallenor.library.util.VectorBitmapUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class ChurchMapActivity : AbstractMapActivity<LibApplication>() {
    private val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_church_map, menu)
        }

        override fun onMenuClosed(menu: Menu) {
            super.onMenuClosed(menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.menu_show_church -> {
                    moveCameraToChurch()
                    return true
                }
                android.R.id.home -> {
                    finish()
                    return true
                }
            }

            return baseMenuProvider.onMenuItemSelected(menuItem)
        }

        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
        }
    }

    override fun getMenuProvider(): MenuProvider = menuProvider

    /**
     * Throws when the church or its latLng is null. It is used both by the menu item and right
     * after the marker is placed in onMapReady.
     */
    private fun moveCameraToChurch() {
        val church: Church = church!!
        val latLng: LatLng = church.latLng!!
        map!!.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(latLng).zoom(18.0f).build()))
    }

    override fun fillBubbleData(marker: Marker, titleView: TextView, descriptionView: TextView) {
        // A null address hides the description view instead of leaving it blank.
        titleView.text = church!!.name
        val formatChurchAddress:String? = church!!.fullAddress
        if(formatChurchAddress != null){
            descriptionView.text = formatChurchAddress
        } else {
            descriptionView.visibility = View.GONE
        }
    }

    override fun onBubbleTitleClick(marker: Marker) {

    }

    /**
     * Calls the two-argument onCreate of AbstractMapActivity rather than the one-argument super,
     * hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle, true)
        setContentView(R.layout.activity_church_map)
        setHomeUpIndicator()
        setTitle(R.string.activity_church_map)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        if (mChurch == null) {
            return
        }

        initializeBubbleSupport(false)

        // mChurch was checked just above, but latLng!! still throws when the church has no
        // coordinates.
        googleMap.addMarker(MarkerOptions().title(mChurch!!.name).position(mChurch!!.latLng!!).icon(VectorBitmapUtil.getBitmapDescriptor(this, R.drawable.ic_map_marker)))
        moveCameraToChurch()
    }

    companion object {
        private const val DEBUG = false
    }
}
