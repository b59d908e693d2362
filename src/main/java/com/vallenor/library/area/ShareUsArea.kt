/*
 * Provides a menu action that, when activated, opens a share dialog with the app's share text for
 * the activity's church instead of showing a fragment. newInstance builds the area with its id set
 * to the area type, a localized title and an icon. The constructor's !! makes a null church or id
 * throw, and the area never appears in the more menu.
 */
package com.vallenor.library.area

import android.os.Bundle

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.util.ShareHelper

class ShareUsArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!) {

  override var isShowInMoreMenu: Boolean
    get() = false
    set(isShowInMoreMenu) {
      super.isShowInMoreMenu = isShowInMoreMenu
    }

  private fun openShareDialog(context: LibAbstractActivity<*>) {

    val church = context.getChurch()

    // Without a church there is nothing to share, so no dialog opens.
    if (church == null) {
      return
    }

    val app = application
    val intentTitle = context.getString(R.string.text_share_us_subject)
    val intentBody = app.getAppShareText(church)
    ShareHelper(context, intentTitle, intentBody).share()
  }

  /**
   * Reports true even when no dialog opened because the activity had no church.
   */
  override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
    openShareDialog(activity)
    return true
  }

  companion object {

    const val SHARE_ICON_ID = 0xf064
    const val AREA_TYPE = "share"


    fun newInstance(church: Church?): ShareUsArea {
      // The id is the area type itself, "share".
      val shareArea = ShareUsArea(church, AREA_TYPE)
      shareArea.title = LibApplication.instance.getString(R.string.menu_share_this_app)

      shareArea.setFAIcon(SHARE_ICON_ID)
      return shareArea
    }
  }
}
