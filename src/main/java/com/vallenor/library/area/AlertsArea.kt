/*
 * Feeds the church's alerts, with a feed URL built from a string resource and the church id.
 * Entries are loaded through an AlertsRepository, and the read and seen counts are taken over the
 * entries loaded so far. The list fragment is built from the area's arguments, and a detail
 * provider builds the alert detail fragment from the arguments given to it.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.alerts.AlertDetailFragment
import com.vallenor.library.features.alerts.AlertsFragment
import com.vallenor.library.features.alerts.AlertsRepository
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository

/**
 * The church's alerts. The feed URL comes from a string resource filled in with the church id.
 */
class AlertsArea(church: Church, id: String) : AbstractFeedArea<Alert, AlertsFragment>(
    church, AREA_TYPE, id,
    LibApplication.instance.getString(R.string.default_church_alerts_url, church.id)
), AbstractFeedArea.ItemDetailFragmentProvider<AlertDetailFragment> {

    /**
     * The repository is cast to the generic type the base class declares; the cast is unchecked,
     * hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Alert>, Alert> =
        AlertsRepository() as FeedRepository<AbstractBasicFeedArea<Alert>, Alert>

    /** Loaded alerts not read yet. */
    val unreadCount: Int
        get() = entries.toList().count { !it.isRead }

    /** Loaded alerts not shown in the list yet. */
    val unseenCount: Int
        get() = entries.toList().count { !it.isSeen }

    override fun getFragment(): AlertsFragment = AlertsFragment.newInstance(arguments)

    /**
     * Each call returns a new provider that keeps args; no fragment is built until its getFragment
     * is called.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<AlertDetailFragment> =
        object : AbstractArea.FragmentProviderArea<AlertDetailFragment> {
            override fun getFragment(): AlertDetailFragment = AlertDetailFragment.newInstance(args)
        }

    companion object {
        /**
         * Area type that names alert areas.
         */
        const val AREA_TYPE = "alert"
    }
}
