/*
 * Represents a church's service times, building a ServiceTimesFragment that shares the area's
 * arguments and keeping the service list in memory. The companion stores each church's preferred
 * service name in the app settings under a per-church key; setPreferredService stages it through
 * restorePreferredService and applies it, and getPreferredServiceTitle turns the stored name back
 * into a title.
 */
package com.vallenor.library.area

import android.content.SharedPreferences

import com.vallenor.library.LibApplication
import com.vallenor.library.features.ServiceTimesFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Service

class ServicesArea(church: Church, id: String) : AbstractArea(church, AREA_TYPE, id),
  AbstractArea.FragmentProviderArea<ServiceTimesFragment> {

  /**
   * Services list.
   */
  var services: List<Service>? = null
    set(value) {
      field = value
    }

  /**
   * Reads always return false; a write still reaches the base property, but this getter ignores
   * it.
   */
  override var isShowInMoreMenu: Boolean
    get() = false
    set(isShowInMoreMenu) {
      super.isShowInMoreMenu = isShowInMoreMenu
    }

  override fun getFragment(): ServiceTimesFragment {
    return ServiceTimesFragment().apply {
      arguments = this@ServicesArea.arguments
    }
  }

  companion object {

    const val AREA_TYPE = "services"

    private const val DEBUG = false

    /**
     * e.g. church id "7" gives PREFS_PREFFERED_SERVICE_7.
     */
    private fun preferredServiceKey(churchId: String): String =
      String.format("PREFS_PREFFERED_SERVICE_%1\$s", churchId)

    /**
     * Get preferred service
     */
    fun getPreferredService(churchId: String): String? =
      LibApplication.instance.settings
        .getString(preferredServiceKey(churchId), null)

    fun getPreferredServiceTitle(churchId: String): String? {
      val prefService: String? = getPreferredService(churchId)
      // A missing or blank stored name yields null instead of a title.
      if (prefService != null && !prefService.isBlank()) {
        return Service.getTitleFromStoredName(prefService)
      } else {
        return null
      }
    }

    /**
     * Only stages the change; a null or blank name removes the key, and the caller must apply the
     * editor.
     */
    fun restorePreferredService(edit: SharedPreferences.Editor, churchId: String, serviceName: String?) {
      val key = preferredServiceKey(churchId)
      if (serviceName == null || serviceName.isBlank()) {
        edit.remove(key)
      } else {
        edit.putString(key, serviceName)
      }

    }

    fun setPreferredService(churchId: String, service: Service) {
      val edit = LibApplication.instance.settings.edit()
      restorePreferredService(edit, churchId, service.storagedName)
      edit.apply()
    }
  }

}
