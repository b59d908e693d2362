/*
 * Base class for church search results that keep coordinates, addresses and distance as strings.
 * It turns them into a joined address, a map position and a float distance. A null or unparseable
 * value gives null or -1 instead of an error.
 */
package com.vallenor.library.viewmodel

import com.google.android.gms.maps.model.LatLng

abstract class AbstractChurchSearchResult(
    open val id: String,
    open val name: String,
    open val logoUrl: String,
    open val lat: String?,
    open val lng: String?,
    open val address1: String?,
    open val address2: String?,
    open val distanceTo: String?) {
  private var latLngCache: LatLng? = null
  fun getFullAddress(): String = listOfNotNull(address1, address2).joinToString(", ")
  /**
   * The position is parsed only until it succeeds and is then cached. A missing or unparseable
   * coordinate, or a zero on either axis (lat "0", lng "12.5"), leaves the cache null, so every
   * later call parses again.
   */
  fun getLatLng(): LatLng? {
    try {
      if (null == latLngCache ) {
        if (null != lat && null != lng) {
          val latD = lat!!.toDouble()
          val lngD = lng!!.toDouble()
          if (0.0 != latD && 0.0 != lngD) {
            latLngCache = LatLng(latD, lngD)
          }
        }
      }
    } catch (ex: Exception) { }
    return latLngCache
  }
  fun getDistance(): Float {
    return try {
      distanceTo?.toFloat() ?: -1f
    } catch (ex: Exception) {
      -1f
    }
  }
}
