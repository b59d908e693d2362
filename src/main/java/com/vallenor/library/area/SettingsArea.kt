/*
 * Describes the settings area, which never appears in the more menu and can also be reached by the
 * "show-settings" id. The constructor turns its nullable arguments into non-null ones with !!, so
 * a null church, area type or id throws at construction. The companion holds area type and name
 * constants for related menu actions.
 */
package com.vallenor.library.area

import com.vallenor.library.features.settings.SettingsFragment
import com.vallenor.library.model.Church

/**
 * Settings area; provides its fragment through a fragment provider interface.
 */
open class SettingsArea<F : SettingsFragment>(church: Church?, area: String?, id: String?) :
  AbstractArea(church!!, area!!, id!!), AbstractArea.FragmentProviderArea<F> {
  /**
   * Always builds a plain SettingsFragment and casts it to F, so a subclass with a narrower F
   * needs its own override.
   */
  override fun getFragment(): F {
    return SettingsFragment().apply {
      arguments = this@SettingsArea.arguments
    } as F
  }

  /**
   * Reads always return false; writes go to the base property but are not read back here.
   */
  override var isShowInMoreMenu: Boolean
    get() = false
    set(isShowInMoreMenu) {
      super.isShowInMoreMenu = isShowInMoreMenu
    }

  /**
   * Lets this area also be found by the "show-settings" id.
   */
  override val idAlias: Array<String>
    get() = ID_ALIAS

  companion object {

    const val AREA_SETTINGS_TYPE = "settings"
    private const val AREA_SHOW_SETTINGS_ID = "show-settings"
    const val AREA_ABOUT_TYPE = "about"
    const val VISIT_ABOUT_CHURCHLINK_AREA_NAME = "VisitChurchLinkWebsite"
    const val VISIT_FACEBOOK_AREA_TYPE = "VisitFacebook"
    const val VISIT_TWITTER_AREA_TYPE = "VisitTwitter"
    const val EMAIL_US_AREA_TYPE = "EmailUs"
    const val CALL_US_AREA_TYPE = "CallUs"
    const val VISIT_WEBSITE_AREA_TYPE = "VisitWebsite"
    const val RATE_AREA_TYPE = "Rate"
    private val ID_ALIAS = arrayOf<String>(AREA_SHOW_SETTINGS_ID)
  }


}
