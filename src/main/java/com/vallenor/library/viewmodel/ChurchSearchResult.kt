/*
 * Concrete search result that only supplies the eight base fields and adds Parcelable. This lets
 * results travel in bundles while keeping the inherited address, position and distance parsing.
 */
package com.vallenor.library.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChurchSearchResult(
  override val id: String,
  override val name: String,
  override val logoUrl: String,
  override val lat: String?,
  override val lng: String?,
  override val address1: String?,
  override val address2: String?,
  override val distanceTo: String?
) : AbstractChurchSearchResult(id, name, logoUrl, lat, lng, address1, address2, distanceTo), Parcelable
