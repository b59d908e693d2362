/*
 * Holds an optional list of items along with a Date and an optional total count.
 */
package com.vallenor.library.repository

import java.util.Date

data class ListResult<I>(
	val items: List<I>?,
	val lastUdated: Date,
	val totalItemsCount: Int? = null,
)
