/*
 * Resolves a free-text address to coordinates and publishes the first match's LatLng, or null,
 * through latLong. Each request cancels the previous job. Below API 33 it uses the blocking
 * Geocoder call; from API 33 on it uses the listener-based call, which tags each request with
 * lookupCount so that only the newest lookup's callback writes a result.
 */
package com.vallenor.library.util.maps

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallenor.library.util.executeAsyncTask
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Job

class ReverseGeolocatorViewModel : ViewModel() {
    /**
     * Job of the latest request, kept so that a new request or cancel() can stop it first.
     */
    private var job: Job? = null
    @Volatile
    private var lookupCount = 0
    val latLong = MutableLiveData<LatLng?>(null)

    fun cancel() {
        job?.cancel()
    }

    fun getLocationFromAddress(context: Context, strAddress: String) {
        job?.cancel()
        job = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            getLocationFromAddressV21(context, strAddress)
        } else {
            getLocationFromAddressV33(context, strAddress)
        }
    }

    fun getLocationFromAddressV21(context: Context, strAddress: String): Job {
        return viewModelScope.executeAsyncTask(
            onPreExecute = {
            },
            doInBackground = {
                val coder = Geocoder(context)
                var address: List<Address>?
                var latLng: LatLng? = null

                try {
                    // Asks for up to five candidates, but only the first is used; a null or empty
                    // list ends the task with a null result.
                    address = coder.getFromLocationName(strAddress, 5)
                    if (address == null || address.isEmpty()) {
                        return@executeAsyncTask null
                    }
                    val location = address[0]
                    val latitude = location.latitude
                    val longitude = location.longitude
                    latLng = latitude.let { longitude.let { it1 -> LatLng(it, it1) } }
                } catch (ex: Exception) {
                    // Exceptions, such as an IOException when the geocoder service is unreachable,
                    // leave latLng null, so latLong receives null.
                    ex.printStackTrace()
                }
                latLng
            },
            onPostExecute = { result ->
                // runs in Main Thread
                // ... here "result" is the result returned from "doInBackground"
                latLong.value = result
            })
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun getLocationFromAddressV33(context: Context, strAddress: String): Job {
        // Incremented before the launch so that the listener below can tell whether a newer
        // request has started since.
        val lookup = ++lookupCount
        return viewModelScope.executeAsyncTask(
            onPreExecute = {
            },
            doInBackground = {
                val coder = Geocoder(context)
                try {
                    coder.getFromLocationName(strAddress, 5, object : Geocoder.GeocodeListener {
                        override fun onGeocode(addresses: MutableList<Address>) {
                            // Stale callbacks are dropped; e.g. after two calls the captured
                            // lookups are 1 and 2, so the first request's late callback sees
                            // lookupCount 2 and returns.
                            if (lookup != lookupCount) return
                            if (addresses.isEmpty() || addresses[0] == null) {
                                // postValue delivers the value on the main thread, whichever
                                // thread the geocoder uses for this callback.
                                latLong.postValue(null)
                                return
                            }

                            val location = addresses[0]
                            latLong.postValue(location.latitude.let { location.longitude.let { it1 -> LatLng(it, it1) } })
                        }

                        // An error publishes null, like an empty result, but only for the newest
                        // lookup.
                        override fun onError(errorMessage: String?) {
                            if (lookup != lookupCount) return
                            latLong.postValue(null)
                        }
                    })
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            },
            onPostExecute = { result ->
                // ... here "result" is the result returned from "doInBackground"
            })
    }
}
