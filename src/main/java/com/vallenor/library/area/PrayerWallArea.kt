/*
 * Defines the prayer wall feed of pray requests for one church, loaded by the shared
 * PrayerWallRepository from a URL built from the church id. The feed fragment is built from the
 * area's own arguments, while each detail view gets a provider that builds a post fragment from
 * whatever arguments the caller passes. The companion keeps the poster's display name per church
 * in the app settings. setUsername stages the name through restoreUsername, applies it, and starts
 * a background save of app data only when the name differs from the one stored before.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.os.Bundle

import com.vallenor.library.LibApplication
import com.vallenor.library.features.prayerwall.PrayerWallFragment
import com.vallenor.library.features.prayerwall.PrayerWallPostFragment
import com.vallenor.library.features.prayerwall.PrayerWallRepository
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.repository.FeedRepository

class PrayerWallArea(church: Church, id: String) :
  AbstractFeedArea<PrayRequest, PrayerWallFragment>(
    church,
    AREA_TYPE,
    id,
    LibApplication.instance.config.getPrayerWallPostsGetUrl(church.id)
  ), AbstractArea.SupportsLoadMore, AbstractFeedArea.ItemDetailFragmentProvider<PrayerWallPostFragment> {

  // The feed URL is fixed by the church id and is not changed
  override fun setFeedURL(newFeedURL: String) {
  }

  /**
   * The repository is one shared object, cast to the generic type the base feed area expects.
   */
  override val repository: FeedRepository<AbstractBasicFeedArea<PrayRequest>, PrayRequest> =
    PrayerWallRepository as FeedRepository<AbstractBasicFeedArea<PrayRequest>, PrayRequest>

  /**
   * Extra area type name, besides AREA_TYPE, that this area also answers to.
   */
  override val areaTypeAlias: Array<String> = arrayOf(PRAYERWALL_DETAIL_AREA_TYPE)

  override fun getFragment(): PrayerWallFragment {
    return PrayerWallFragment.newInstance(this.arguments)
  }

  /**
   * The provider captures args, so every getFragment call on it builds a new post fragment from
   * those same arguments.
   */
  override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PrayerWallPostFragment> {

    return object : AbstractArea.FragmentProviderArea<PrayerWallPostFragment> {
      override fun getFragment(): PrayerWallPostFragment {
        return PrayerWallPostFragment.newInstance(args)
      }

    }
  }

  companion object {

    const val AREA_TYPE = "prayerwall"

    private const val PRAYERWALL_DETAIL_AREA_TYPE = "prayerwall-detail"


    fun getUsername(churchId: String?): String? {
      val settings = LibApplication.instance.settings
      // The key carries the church id, e.g. id "42" gives PREFS_PRAYERWALL_NAME_42; a null id is
      // formatted as the text "null".
      return settings.getString(String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId), null)
    }

    /**
     * Only stages the change on the given editor; the caller must apply it. A null or blank name
     * removes the key, so getUsername then returns null.
     */
    fun restoreUsername(edit: SharedPreferences.Editor, churchId: String?, username: String?) {
      if (username == null || username.isBlank()) {
        edit.remove(String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId))
      } else {
        edit.putString(String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId), username)
      }
    }

    fun setUsername(churchId: String?, username: String) {

      val lApp = LibApplication.instance
      val oldUsername = getUsername(churchId)
      val edit = lApp.settings.edit()
      restoreUsername(edit, churchId, username)
      edit.apply()
      // Compared with the value read before the write, so saving the same name again does not
      // start another save.
      if (username != oldUsername) {
        AppsUserDataRepository.saveAppDataAsync()
      }
    }
  }

}
