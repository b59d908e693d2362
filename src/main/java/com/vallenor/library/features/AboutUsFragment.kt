package com.vallenor.library.features

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AboutUsArea
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.databinding.FragmentAboutUsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.Utils
import com.vallenor.library.util.VectorBitmapUtil
import com.vallenor.library.util.listOfNotNullOrBlank
import com.vallenor.library.util.maps.GMapV2Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Shows the church's banner, name, address, map, contact buttons and description.
 */
class AboutUsFragment : AbstractFragment<AbstractArea, ChurchActivity>(), GMapV2Fragment.OnGoogleMapFragmentListener, View.OnClickListener {

    private var _binding: FragmentAboutUsBinding? = null
    /**
     * This throws if used before onCreateView has inflated the binding.
     */
    private val binding get() = _binding!!

    /** Handler for adding the map fragment with a delay. */
    private var mHandler: Handler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Create the view binding.
        _binding = FragmentAboutUsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Fills the UI with the given church's information.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        // Continue now that the church has been retrieved.
        if (newChurch != null) {
            // Set the banner for the page.
            val bannerURL = if (!newChurch.aboutUsURL.isNullOrBlank()) newChurch.aboutUsURL else newChurch.bannerURL
            // A non-blank aboutUsURL takes precedence over the general bannerURL.
            banner.setBanner(this, binding.root, bannerURL)

            // Add the church information to the UI.
            binding.churchName.setTextColor(newChurch.themeColor)
            binding.churchName.text = newChurch.name

            // Add the address to the UI.
            val sb = StringBuilder()
            if (!newChurch.address1.isNullOrBlank()) {
                sb.append(newChurch.address1)
            }
            // The newline is always appended, so a blank address1 leaves an empty first line.
            // Blank parts are dropped and the rest joined with ", ", e.g. "Austin", "TX", "",
            // "USA" gives "Austin, TX, USA".
            sb.append("\n").append(listOfNotNullOrBlank(newChurch.city, newChurch.state, newChurch.postalCode, newChurch.country).joinToString())
            binding.churchAddress.text = sb.toString()

            // Show the map container only if there is a physical address.
            if (!newChurch.isNoPhysicalAddress && newChurch.latLng != null) {
                binding.mapContainer.visibility = View.VISIBLE

                // Set the height of the map according to the banner height.
                val params = binding.mapContainer.layoutParams
                // The map is sized to the banner height so both blocks line up.
                params.height = banner.bannerHeight
                binding.mapContainer.layoutParams = params
            } else {
                binding.mapContainer.visibility = View.GONE
            }

            // Add the call us button to the UI.
            binding.callButton.setOnClickListener(this)
            if (!newChurch.phone.isNullOrBlank()) {
                val drawable = AboutUsArea.CALL_US_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
                binding.callButton.icon = drawable
                binding.callButton.visibility = View.VISIBLE
            } else {
                binding.callButton.visibility = View.GONE
            }

            // Add the services button to the UI.
            binding.servicesButton.setOnClickListener(this)
            val service = newChurch.getAreaByType("services") as ServicesArea?
            if (service != null && newChurch.isDisplayServices) {
                binding.servicesButton.text = service.title
                binding.servicesButton.visibility = View.VISIBLE
                // The drawable is mutated so button styling does not alter the shared icon used
                // elsewhere. The services area is assumed to have an icon.
                binding.servicesButton.icon = service.icon!!.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)?.mutate()
            } else {
                binding.servicesButton.visibility = View.GONE
            }

            // Add the visit website button to the UI.
            binding.websiteButton.setOnClickListener(this)
            if (!newChurch.website.isNullOrBlank()) {
                val drawable = AboutUsArea.VISIT_WEBSITE_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
                binding.websiteButton.icon = drawable
                binding.websiteButton.visibility = View.VISIBLE
            } else {
                binding.websiteButton.visibility = View.GONE
            }

            // Set the description value for the church.
            if (!newChurch.description.isNullOrBlank()) {
                binding.churchDescription.text = Utils.fromHtml(newChurch.description)
            } else {
                // The text is cleared so a previous church's description does not linger.
                binding.churchDescription.text = null
            }

            // Add the map if the church has a location.
            if (newChurch.latLng != null) {
                // Add the map after the rest of the UI elements to improve responsiveness.
                mHandler!!.postDelayed({
                    // The runnable fires 250 ms later, so the fragment may have been detached by
                    // then. Without this check the transaction would run on a fragment with no
                    // valid child manager.
                    if (isAdded) {
                        val map = GMapV2Fragment()
                        // State loss is allowed because the delayed post can land after the
                        // activity has saved its state, where a plain commit would throw.
                        childFragmentManager.beginTransaction().replace(R.id.mapContainer, map).commitAllowingStateLoss()
                    }
                }, 250)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Create a handler for adding the map fragment with a delay.
        mHandler = Handler(Looper.getMainLooper())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.callButton -> requireOwner.callChurch(v)
            // This button is only visible when a services area exists, which the !! calls depend
            // on.
            R.id.servicesButton -> requireOwner.selectRightSubArea(church!!.getAreaByType<ServicesArea>("services")!!, null)
            R.id.websiteButton -> {
                val website = church!!.website
                requireOwner.goUrl(website, areaId)
            }
        }
    }

    override fun onDetach() {
        // Once this is cleared, notifyChurch must not reach the map branch, since it dereferences
        // mHandler with !!. Churches are therefore only expected between onAttach and onDetach.
        mHandler = null

        super.onDetach()
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map is ignored. The church location is then read with !!, relying on the map
        // fragment being added only when latLng is non-null.
        googleMap?.let {
            val settings = googleMap.uiSettings

            // Disable user controls for the map.
            settings.setAllGesturesEnabled(false)
            settings.isZoomControlsEnabled = false

            // Grab the church's location.
            val latLng = church!!.latLng!!

            // Add the marker.
            googleMap.addMarker(MarkerOptions().position(latLng)
                    .icon(VectorBitmapUtil.getBitmapDescriptor(requireOwner, R.drawable.ic_map_marker)))

            // Move the camera to the church.
            val cameraPosition = CameraPosition.Builder()
                    .target(latLng)
                    .zoom(18F)
                    .build()
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
    }

    companion object {

        private const val DEBUG = false
    }
}
