package com.vallenor.library.area

import android.os.Bundle

import com.vallenor.library.ChurchActivity
import com.vallenor.library.features.giving.GivingHistoryRepository
import com.vallenor.library.features.thub.GivingHistoryFragment
import com.vallenor.library.features.thub.GivingHistoryItem
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository

import java.net.URLEncoder
import java.text.NumberFormat
import java.util.Locale

class GivingHistoryArea(church: Church?) : AbstractBasicFeedArea<GivingHistoryItem>(
    church!!, AREA_GIVING_HISTORY_TYPE, AREA_GIVING_HISTORY_TYPE,
    "https://apps.tithelyapps.com/api/v1/giving/history"
), AbstractArea.UserProtectedContent {
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<GivingHistoryItem>, GivingHistoryItem> =
        GivingHistoryRepository as FeedRepository<AbstractBasicFeedArea<GivingHistoryItem>, GivingHistoryItem>

    /**
     * Fund names by location id, then by fund id. It is cleared together with the entries.
     */
    private val fundsByLocation = HashMap<String, Map<String, String>>()

    override fun clearEntries() {
        fundsByLocation.clear()

        super.clearEntries()
    }

    init {
        title = "Giving History"
    }


    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) {
            super.isShowInMoreMenu = value
        }

    override var isShowInMoreList: Boolean
        get() = false
        set(value) {
            super.isShowInMoreList = value
        }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        activity.openUserBottomSheet(getFragment(), ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, true, false)

        return false
    }

    fun getFragment(): GivingHistoryFragment = GivingHistoryFragment.newInstance(arguments)

    override fun onUserLogin() {
    }

    /**
     * Logout drops the loaded history and cached fund names.
     */
    override fun onUserLogout() {
        clearEntries()
    }

    fun getFund(locationId: String, fundId: String): String? {
        if (locationId.isNotBlank() && fundId.isNotBlank()) {
            // On a cache miss, the funds are fetched on the calling thread and stored even if the
            // map is empty, so each location is fetched once until the next clear. Blank ids
            // return null without fetching.
            val fundsPerLocation = fundsByLocation[locationId] ?: (repository as GivingHistoryRepository).retrieveGivingFunds(locationId).also {
                fundsByLocation[locationId] = it
            }

            return fundsPerLocation[fundId]
        }

        return null
    }

    /**
     * This method tries to build a quick give URL by following these steps:
     *  * If the giving history has been loaded and has entries, it takes the first entry on the list
     *  * If the loaded giving history is empty, it tries to get a location id from one of
     * the tithe.ly links in the initial screen. If it finds one, it builds a url with that location
     * and a default amount of $100.
     *  * If the giving history has not been loaded or no location id is found, returns null
     */
    fun getQuickGiveUrl(): String? {
        // Returns null until the history has loaded, even if a Cyvaro location is configured.
        if (isLoaded) {
            val givingHistory = if (entriesCount > 0) getEntryAt(0) else null

            val givingHistoryItem = givingHistory
                ?: church.getAreaByType<GivingArea>(GivingArea.AREA_GIVING_TYPE)!!.getGivingCyvaroLocationId()?.let {
                    GivingHistoryItem(church).apply {
                        location = it
                        amount = 100.0
                    }
                }

            givingHistoryItem?.let { item ->
                val stringBuilder = String.format(
                    GivingHistoryRepository.THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE, item.location
                ).run {
                    StringBuilder(this)
                }

                // The '?' is always added. giving_to is optional and form-encoded, and amount
                // always comes last.
                stringBuilder.append('?')

                item.fund?.let {
                    stringBuilder
                        .append("giving_to")
                        .append('=')
                        .append(URLEncoder.encode(it))
                        .append('&')
                }

                return stringBuilder
                    .append("amount")
                    .append('=')
                    .append(NumberFormat.getInstance(Locale.US).run {
                        isGroupingUsed = false
                        maximumFractionDigits = 2
                        minimumIntegerDigits = 2
                        format(item.amount)
                    })
                    .toString()
            }
        }

        return null
    }

    companion object {
        const val AREA_GIVING_HISTORY_TYPE = "giving-history"
    }
}
