/*
 * Shows one event's details: banner, title, icon, date, description, address, a register button
 * and a small map, plus a menu to share the event or open its map. onItemSelected fills the views
 * from the chosen Event and, when the event has coordinates or an address, schedules setupMap on a
 * main-thread handler 100 ms later. setupMap adds the child map fragment and, if only an address
 * is known, asks the reverse geolocator for coordinates. Both that result and onMapReady end in
 * onEventLocationAvailable, which stores the location on the event and draws a single marker. The
 * handler lives from onAttach to onDetach, and the map fields are cleared in onDestroyView.
 */
package com.vallenor.library.features.events

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.vallenor.library.ChurchActivity
import com.vallenor.library.EventDetailMapActivity
import com.vallenor.library.R
import com.vallenor.library.area.EventsArea
import com.vallenor.library.databinding.FragmentEventDetailBinding
import com.vallenor.library.externalapps.Email
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.AbstractItemChurchFragment
import com.vallenor.library.model.Event
import com.vallenor.library.model.Icon
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.VectorBitmapUtil
import com.vallenor.library.util.maps.GMapV2Fragment
import com.vallenor.library.util.maps.ReverseGeolocatorViewModel
import com.vallenor.library.view.ColorizedMenuProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class EventDetailFragment : AbstractItemChurchFragment<Event, EventsArea>(),
    GMapV2Fragment.OnGoogleMapFragmentListener {

    /**
     * Inflated in onCreateView and read with !! throughout, so every method that touches views
     * must run after the view exists.
     */
    private var binding: FragmentEventDetailBinding? = null
    private var gmapFragment: GMapV2Fragment? = null
    /**
     * Holds the one marker on the map; it is removed before a new one is added, so repeated
     * location updates never stack markers.
     */
    private var mMarker: Marker? = null
    private var mMap: GoogleMap? = null
    override var selectedItem: Event? = null
        protected set

    /**
     * Created in onAttach and dropped in onDetach; onItemSelected dereferences it with !!, so
     * items must be selected only while the fragment is attached.
     */
    private var mHandler: Handler? = null
    private val reverseGeoViewModel: ReverseGeolocatorViewModel = ReverseGeolocatorViewModel()

    /**
     * Menu Provider
     */
    private val menuProvider: ColorizedMenuProvider by lazy {
        // Lazy, so owner is first read when onCreateView registers the provider and must be set by
        // then.
        object : ColorizedMenuProvider(owner!!) {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_event_detail, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                menu.findItem(R.id.menu_share_event).isVisible = selectedItem != null
                // The map entry needs coordinates, either given with the event or written back by
                // onEventLocationAvailable after geocoding.
                menu.findItem(R.id.menu_show_event_map).isVisible = selectedItem != null && selectedItem!!.latLng != null
                super.onPrepareMenu(menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_show_event_map -> {
                        if (selectedItem != null && selectedItem!!.latLng != null) {
                            // The listener ignores its view argument, so passing null is enough to
                            // reuse it from the menu.
                            mShowEventMapOnClickListener.onClick(null)
                        }
                        return true
                    }
                    R.id.menu_share_event -> {
                        onSendEventDetails()
                        return true
                    }
                }

                return false
            }
        }
    }

    fun onRegisterForEvent(v: View?) {
        // A blank or missing link does nothing, and area must be set because its id is passed
        // along.
        val link = selectedItem!!.registrationUrl
        if (!link.isNullOrBlank()) {
            requireOwner.goUrl(link, area!!.id, area)
        }
    }

    /**
     * Receives coordinates from either the geolocator or onMapReady; a null location or no
     * selected event hides the map container instead.
     */
    private val onEventLocationAvailable = Observer<LatLng?> { location ->
        if (selectedItem == null || location == null) {
            binding!!.eventMapBorder.visibility = View.GONE
            return@Observer
        }
        selectedItem!!.latLng = location
        // Without a map yet, onMapReady places the marker from the stored location.
        if (mMap == null) return@Observer
        binding!!.eventMapBorder.visibility = View.VISIBLE
        // Clears the marker from an earlier location before placing the new one.
        mMarker?.remove()
        mMarker = mMap!!.addMarker(MarkerOptions()
            .position(location)
            .icon(VectorBitmapUtil.getBitmapDescriptor(requireOwner, R.drawable.ic_map_marker))
            .title(selectedItem!!.title))
        // Zoom 18 centres tightly on the event spot.
        val position = CameraPosition.Builder().target(location).zoom(18f).build()
        mMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(position))
    }

    internal val mShowEventMapOnClickListener = View.OnClickListener {
        if (selectedItem?.latLng != null) {
            val eventMapIntent = Intent(owner, EventDetailMapActivity::class.java)
            // The new activity gets the event's own arguments bundle, which must be non-null here.
            eventMapIntent.putExtras(selectedItem!!.arguments!!)
            startActivity(eventMapIntent)
        }
    }

    /**
     * If the base class rejects the item, nothing is updated and false is returned.
     */
    public override fun onItemSelected(item: Event?): Boolean {
        if (super.onItemSelected(item)) {
            requireOwner.invalidateMenu()
            banner.setBanner(this, view, ImageUtils.googleDriveImageLinkConverter(item!!.imageURL))
            binding!!.title.text = item.title
            binding!!.icon.setImageDrawable(area!!
                .icon!!.getDrawable(Icon.SIZE.EVENT_CALENDAR, church!!.themeColor))
            if (item.start != null) {
                binding!!.date.text = EventsArea.formatEventStartDate(requireOwner, item)
            } else {
                binding!!.date.text = ""
            }
            // The register button is shown only when the event has a registration link.
            binding!!.registerButton.visibility = if (selectedItem?.registrationUrl.isNullOrBlank()) View.GONE else View.VISIBLE

            binding!!.eventDescription.text = item.contentHTML

            if (item.latLng != null || !item.address.isNullOrBlank()) {
                binding!!.eventMapBorder.visibility = View.VISIBLE
                val layout = binding!!.eventMapBorder.layoutParams
                // The map container takes the banner's height so both blocks match.
                layout.height = banner.bannerHeight
                binding!!.eventMapBorder.layoutParams = layout
                // The 100 ms delay lets the layout settle first; onDestroyView removes the pending
                // call, so it cannot run after the view is gone.
                mHandler!!.postDelayed({ setupMap() }, 100)
            } else {
                binding!!.eventMapBorder.visibility = View.GONE
            }

            if (!item.address.isNullOrBlank()) {
                binding!!.direction.visibility = View.VISIBLE
                binding!!.direction.text = item.address
            } else {
                binding!!.direction.visibility = View.GONE
            }

            return true
        }
        return false
    }

    internal fun onSendEventDetails() {
        if (selectedItem != null && area != null) {
            // Example: displayDate "Sat 5 May" and title "Picnic" give the subject "Sat 5 May -
            // Picnic".
            val subject = selectedItem!!.displayDate + " - " + selectedItem!!.title
            val message = selectedItem!!.contentText
            Email.sendEmail(requireOwner, null, subject, message, area!!.id, area)
        }
    }

    private fun onAddToCalendar(v: View) {
        if (selectedItem != null) {
            requireOwner.addEventToCalendar(selectedItem!!)
        }
    }

    private fun setupMap() {
        // Only events without coordinates but with an address are geocoded; the observer is bound
        // to the view lifecycle, so it stops with the view.
        if (selectedItem!!.latLng == null) {
            if (!selectedItem!!.address.isNullOrBlank()) {
                reverseGeoViewModel.getLocationFromAddress(requireOwner, selectedItem!!.address!!)
                reverseGeoViewModel.latLong.observe(viewLifecycleOwner, onEventLocationAvailable)
            }
        }
        // gmapFragment is null only once per view (onDestroyView resets it), so the child map
        // fragment is added once and the container tap opens the full map.
        if (AbstractFragment.isLiveFragment(owner, this) && gmapFragment == null) {
            this.gmapFragment = GMapV2Fragment()
            childFragmentManager.beginTransaction().replace(R.id.eventMapBorder, gmapFragment!!).commit()
            binding!!.eventMapBorder.setOnClickListener(mShowEventMapOnClickListener)
        }
        if (selectedItem!!.latLng != null) {
            // Force here since we've probably already initialized the map
            onMapReady(mMap)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEventDetailBinding.inflate(inflater, container, false)

        binding!!.addToCalendarButton.setOnClickListener { v: View -> onAddToCalendar(v) }
        binding!!.registerButton.setOnClickListener { v: View? -> onRegisterForEvent(v) }
        val rootView = onCreateView(binding!!.root, inflater, container, savedInstanceState)

        // Tied to the view lifecycle, the menu entries are active only while the fragment is
        // resumed.
        activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        return rootView
    }

    override fun onDestroyView() {
        // Drops a pending setupMap so it never touches a destroyed view or binding.
        mHandler?.removeCallbacksAndMessages(null)
        gmapFragment = null
        mMap = null
        mMarker = null
        super.onDestroyView()
    }

    override fun onDetach() {
        mHandler = null
        super.onDetach()
    }

    /**
     * The same map may arrive here from the map fragment or be forced from setupMap; a null map or
     * no event just records the map and stops.
     */
    override fun onMapReady(map: GoogleMap?) {
        mMap = map
        if (mMap == null || selectedItem == null) return

        if (selectedItem!!.latLng != null) {
            val settings = mMap!!.uiSettings
            // Gestures and zoom controls are off, so the embedded map stays a fixed preview of the
            // event spot.
            settings.setAllGesturesEnabled(false)
            settings.isZoomControlsEnabled = false
            onEventLocationAvailable.onChanged(selectedItem!!.latLng!!)
        }
    }

    override fun onPause() {
        // Cancels an unfinished address lookup when the fragment pauses.
        reverseGeoViewModel.cancel()
        super.onPause()
    }

    companion object {
        private const val DEBUG = false
        /**
         * The given bundle becomes the fragment's arguments unchanged; a null bundle leaves it
         * without arguments.
         */
        fun newInstance(args: Bundle?): EventDetailFragment {
            val fragment = EventDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
