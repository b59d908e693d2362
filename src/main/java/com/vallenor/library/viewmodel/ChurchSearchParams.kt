package com.vallenor.library.viewmodel

import android.location.Location

/**
 * What a church search looks for: the text typed and the place to sort by distance from.
 */
data class ChurchSearchParams(val query: String?, val myLocation: Location?)
