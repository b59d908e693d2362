/*
 * Shows a church and one of its events as markers on a map. onMapReady draws the church marker,
 * then starts loading the event from the intent extras and observes the result. So the event
 * marker, title and camera move come only after the map is ready. The menu's show-event item
 * recenters on the event, and tapping a marker's bubble title opens the event's coordinates in an
 * external app through a geo: URI. mEvent is set by the observer and read with !! by the bubble
 * and camera code, which therefore expect an event to have loaded.
 */
package com.vallenor.library

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.lifecycle.Observer
import com.vallenor.library.model.Event
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.VectorBitmapUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class EventDetailMapActivity : AbstractMapActivity<LibApplication>() {

    private val eventLoader = EntryLoaderViewModel<Event>()
    private var mEvent: Event? = null

    /**
     * Null events are ignored; the title is set even when the event has no coordinates, and then
     * no marker or camera move follows.
     */
    private val onEventLoaded = Observer<Event> { event ->
        if (event != null) {
            this.mEvent = event
            title = event.title
            toolbar!!.showTitleText()

            if (event.latLng != null) {
                map?.apply {
                    // add a marker for the event
                    val evtLatLng = event.latLng!!
                    addMarker(
                        MarkerOptions()
                            .title(event.title)
                            .position(evtLatLng)
                            .icon(
                                VectorBitmapUtil.getBitmapDescriptor(
                                    this@EventDetailMapActivity,
                                    R.drawable.ic_map_marker
                                )
                            )
                    )
                }
                // Move the camera instantly.
                moveCameraToEvent()
            }
        }
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_event_map, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.menu_show_event) {
                // The click is consumed even when there is no location to move to.
                if (mEvent?.latLng != null) {
                    moveCameraToEvent()
                }
                return true
            }

            // Every other item goes to the base activity's provider.
            return baseMenuProvider.onMenuItemSelected(menuItem)
        }

        override fun onPrepareMenu(menu: Menu) {
            baseMenuProvider.onPrepareMenu(menu)
        }

        override fun onMenuClosed(menu: Menu) {
            // Do Nothing
        }
    }

    override fun getMenuProvider(): MenuProvider {
        return menuProvider
    }

    override fun onBubbleTitleClick(marker: Marker) {
        val intent = Intent(Intent.ACTION_VIEW, gMapsUri)
        startActivity(intent)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, true)

        setContentView(R.layout.activity_event_map)

        setHomeUpIndicator()
    }

    override fun onMapReady(map: GoogleMap) {
        super.onMapReady(map)

        // Without a church nothing is drawn and the event is never loaded, so mEvent stays null.
        if (mChurch == null) {
            return
        }

        initializeBubbleSupport(false)

        // add a marker for the current church
        val churchLatLng = mChurch!!.latLng!!
        map.addMarker(
            MarkerOptions()
                .title(mChurch!!.name)
                .position(churchLatLng)
                .icon(
                    VectorBitmapUtil.getBitmapDescriptor(
                        this@EventDetailMapActivity,
                        R.drawable.ic_map_marker
                    )
                )
        )

        // Loading starts only from the map callback, so the event marker is always added after the
        // church marker.
        eventLoader.loadEntry(mChurch!!, intent.extras)
        eventLoader.entry.observe(this, onEventLoaded)
    }

    override fun fillBubbleData(marker: Marker, titleView: TextView, descriptionView: TextView) {
        titleView.text = mEvent!!.title
        descriptionView.text =
            DateUtils.formatEventStartMediumDateTime(this, mEvent!!.start)
    }

    /**
     * Example: latitude 40.5 and longitude -3.7 give geo:40.5,-3.7?z=16&q=40.5,-3.7, zoom 16 with
     * a query pin at the same point.
     */
    private val gMapsUri: Uri
        get() {
            val lat = mEvent!!.latitude
            val lng = mEvent!!.longitude
            return Uri.parse("geo:$lat,$lng?z=16&q=$lat,${mEvent!!.longitude}")
        }

    /**
     * Zoom 18 is closer than the 16 used in the external geo: URI.
     */
    private fun moveCameraToEvent() {
        // Move the camera instantly with specified zoom.
        val cameraPosition = CameraPosition.Builder()
            .target(mEvent!!.latLng!!)
            .zoom(18f)
            .build()
        map!!.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    companion object {
        private const val DEBUG = false
    }
}
