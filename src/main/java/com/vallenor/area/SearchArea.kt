/*
 * Defines an area that opens SearchActivity with CLEAR_TOP, passing the area's arguments and then
 * any extras given, so the extras override shared keys. It is tagged with the SupportsLoadMore
 * interface, which adds no members here. Unlike FavoritesArea, newInstance takes the id from the
 * caller, and the area always reports false for the more menu.
 */
package com.vallenor.area

import android.content.Intent
import android.os.Bundle

import com.vallenor.R
import com.vallenor.SearchActivity
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church

import kotlin.jvm.JvmStatic

class SearchArea(church: Church, id: String) : AbstractArea(church, AREA_TYPE, id),
  AbstractArea.SupportsLoadMore {

  override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
    val intent = Intent(activity, SearchActivity::class.java)

    // With CLEAR_TOP, an existing SearchActivity in the task is brought forward and everything
    // above it is closed instead of another copy being stacked. setFlags also replaces any earlier
    // flags.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    intent.putExtras(arguments)
    if (extras != null) {
      intent.putExtras(extras)
    }

    activity.startActivity(intent)

    return true
  }

  /**
   * Always false, ignoring any value given to it.
   */
  override var isShowInMoreMenu: Boolean
    get() = false
    set(value) {
      // This only updates the base class. The getter above ignores it.
      super.isShowInMoreMenu = value
    }

  companion object {
    private const val DEBUG = false
    const val AREA_TYPE = "search"

    const val AREA_ICON_ID = 0xf002

    @JvmStatic
    fun newInstance(church: Church, id: String): SearchArea {
      val area = SearchArea(church, id)
      area.title = LibApplication.getInstance().getString(R.string.menu_search)
      area.setFAIcon(AREA_ICON_ID)
      return area
    }
  }
}
