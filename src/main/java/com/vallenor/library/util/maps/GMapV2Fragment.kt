/*
 * Extends the support map fragment so that the GoogleMap, once ready, is handed to a listener
 * found in the parent fragment or else in the host activity. onAttach resolves the listener,
 * onCreateView starts the asynchronous map request with this fragment as the callback, and
 * onMapReady forwards the map.
 */
package com.vallenor.library.util.maps

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

class GMapV2Fragment : SupportMapFragment(), OnMapReadyCallback {
    private var mCallback: OnGoogleMapFragmentListener? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A parent fragment that is absent or does not implement the listener leaves mCallback
        // null, and the activity is tried next.
        try {
            mCallback = parentFragment as OnGoogleMapFragmentListener?
        } catch (e: ClassCastException) {
        }
        if (mCallback == null) try {
            mCallback = getActivity() as OnGoogleMapFragmentListener?
        } catch (castException: ClassCastException) {
            // Attaching fails outright when neither the parent fragment nor the activity
            // implements the listener.
            throw ClassCastException(
                requireActivity().javaClass.name
                        + " must implement OnGoogleMapFragmentListener (or parent Fragment)"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // Each call to onCreateView requests the map again, so the listener may receive onMapReady
        // once per view that is created.
        getMapAsync(this)
        return root
    }

    override fun onMapReady(map: GoogleMap) {
        if (mCallback != null) mCallback!!.onMapReady(map)
    }

    interface OnGoogleMapFragmentListener {
        fun onMapReady(map: GoogleMap?)
    }

    companion object {
        private const val SUPPORT_MAP_BUNDLE_KEY = "MapOptions"

        /**
         * @return new instance of {@code com.google.android.gms.maps.SupportMapFragment}
         */
        fun newInstance(): GMapV2Fragment {
            return GMapV2Fragment()
        }

        /**
         * @return new instance of {@code com.google.android.gms.maps.SupportMapFragment} with 'MapOptions' defined
         */
        fun newInstance(options: GoogleMapOptions?): GMapV2Fragment {
            val fragment = GMapV2Fragment()
            // Null options leave the fragment without arguments, the same as the no-argument
            // factory.
            if (options != null) {
                val args = Bundle()
                args.putParcelable(SUPPORT_MAP_BUNDLE_KEY, options)
                fragment.setArguments(args)
            }
            return fragment
        }
    }
}
