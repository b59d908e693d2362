/*
 * Tracks which multicampus master churches are marked initialized and shows the dialog for picking
 * one member church of a multicampus church. The state lives in the InitializedMulticampus table,
 * keyed by master campus id, where a "*" row matches every church. initializeMulticampus writes a
 * row, isMulticampusInitialized counts matching rows, and migrateSettingToDb moves older
 * SharedPreferences flags into the same table. openMembersDialog builds a themed list from
 * church.members; a pick can mark the church initialized and open the chosen member church.
 */
package com.vallenor.library.features.multicampus

import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.vallenor.library.AppDatabase
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.multicampus.db.InitializedMulticampus
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MulticampusUtils(private val mApplication: LibApplication) {

    fun initializeMulticampus(church: Church) {
        // The flag and the insert run on a new thread, so this returns before the row is written;
        // because insertAll replaces on conflict, calling it twice for the same master id leaves
        // one row.
        Thread {
            church.isInitializedMulticampus = true
            mApplication.database.initializedMulticampusDao().insertAll(InitializedMulticampus(church.masterCampusId))
        }.start()
    }

    fun isMulticampusInitialized(church: Church): Boolean {
        // Runs the query on the calling thread and is true when a row matches
        // church.masterCampusId or any "*" row exists, so after a global legacy flag is migrated
        // every church reads as initialized.
        return mApplication.database.initializedMulticampusDao().getInitializedMulticampusCount(church.masterCampusId) > 0
    }

    /**
     * Removals are only staged on the editor, so the caller must apply or commit it; the DAO
     * insert here runs synchronously.
     */
    fun migrateSettingToDb(db: AppDatabase, settings: SharedPreferences, editor: SharedPreferences.Editor) {
        val initializedDao = db.initializedMulticampusDao()
        val initializedMulticampusList = ArrayList<InitializedMulticampus>()
        // The bare key is the older global flag: it becomes a single "*" row, and in that case
        // per-church keys are neither read nor removed.
        if (settings.contains(PREFS_MULTICAMPUS_INITIALIZED)) {
            initializedMulticampusList.add(InitializedMulticampus("*"))
            editor.remove(PREFS_MULTICAMPUS_INITIALIZED)
        } else {
            for (key in settings.all.keys) {
                if (key.startsWith(PREFS_MULTICAMPUS_INITIALIZED)) {
                    // skip the prefix and the separator that follows it
                    val masterChurchId = key.substring(PREFS_MULTICAMPUS_INITIALIZED.length + 1)
                    initializedMulticampusList.add(InitializedMulticampus(masterChurchId))
                    editor.remove(key)
                }
            }
        }
        // No insert call is made when no old flags were found.
        if (initializedMulticampusList.isNotEmpty()) {
            initializedDao.insertAll(*initializedMulticampusList.toTypedArray())
        }
    }

    fun openMembersDialog(activity: LibAbstractActivity<*>, church: Church, isCancelable: Boolean): AlertDialog {
        val names = ArrayList<String>()
        // Names keep the order of church.members, so the which index in the click handler maps
        // straight back to the member.
        for (item in church.members) {
            names.add(item.name)
        }
        val alertBuilder = MaterialAlertDialogBuilder(activity)
                .setCancelable(isCancelable)
                .setItems(names.toTypedArray()){ dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    val churchMember = church.members[which]
                    // Navigation is skipped only when a home church is set, the member's churchId
                    // equals church.id and the church is already initialized; for example
                    // homeChurchId "a", church.id "m", member churchId "m" and an initialized
                    // church just dismiss the dialog.
                    if ((mApplication.homeChurchId == null
                                    || mApplication.homeChurchId?.isBlank() == true
                                    || church.id != churchMember.churchId
                                    || !church.isInitializedMulticampus)) {
                        initializeMulticampus(church)
                        LibAbstractActivity.goChurch(activity, ChurchRepository.createChurch(churchMember.churchId))
                    }
                }

        // The root layout serves only as the parent for layout params; the view is not attached
        // because the builder adds it as the custom title.
        val titleView = LayoutInflater.from(alertBuilder.context).inflate(R.layout.dialog_members_title, activity.rootLayout, false)

        titleView.setBackgroundColor(church.navBarColor)
        val imageView = titleView.findViewById<ImageView>(R.id.image)
        if (church.navLogoURL?.isNotBlank() == true) {
            imageView.visibility = View.VISIBLE
            // The logo is fitted inside the full display width and a 40 dp height, with
            // centerInside keeping its aspect ratio.
            val imageWidth = DeviceUtil.getDisplayWidth(activity)
            val imageHeight = ThemeHelper.dipToPixels(50f - 10f).toInt()
            Glide.with(activity)
                    .load(church.navLogoURL)
                    .override(imageWidth, imageHeight)
                    .centerInside()
                    .into(imageView)
        } else {
            // Without a logo URL the image takes no space, leaving only the title text.
            imageView.visibility = View.GONE
        }
        val titleTextView = titleView.findViewById<TextView>(R.id.title)
        titleTextView.setTextColor(church.navBarComplementaryColor)
        titleTextView.text = church.membersMenuTitle

        alertBuilder.setCustomTitle(titleView)

        return activity.showDialog(alertBuilder)
    }

    companion object {
        /**
         * The same string is both the legacy global key and the prefix of the per-church keys read
         * by migrateSettingToDb.
         */
        const val PREFS_MULTICAMPUS_INITIALIZED = "PREFS_MULTICAMPUS_INITIALIZED"

        private const val DEBUG = false
    }
}
