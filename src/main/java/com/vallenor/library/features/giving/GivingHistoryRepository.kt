/*
 * Loads a signed-in user's giving history and a church's giving funds from remote JSON endpoints.
 * The history endpoint is read with bearer headers taken from THubManager, and its "data" string
 * is parsed into a nested object. loadInitial turns that object's "data" array into
 * GivingHistoryItem objects and returns all of them in one result. loadPage always returns an
 * error. retrieveGivingFunds is a separate call that returns an empty map if anything fails.
 */
package com.vallenor.library.features.giving

import arrow.core.Either
import arrow.core.flatMap
import com.vallenor.library.LibApplication
import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.features.thub.GivingHistoryItem
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.ListResult
import java.util.Date
import org.json.JSONObject

/**
 * Repo for loading data from "givinghistory"-type URLs.
 */
object GivingHistoryRepository : FeedRepository<GivingHistoryArea, GivingHistoryItem> {
    private val application = LibApplication.getInstance()
    private const val GIVING_BASE_URL_PRODUCTION = "https://giving.example"
    private const val GIVING_BASE_URL_QA = "https://giving-qa.example"
    /**
     * The base URL is fixed to the production constant, so both templates below are built on it.
     */
    private val GIVING_BASE_URL =GIVING_BASE_URL_PRODUCTION
    /**
     * The %s placeholder must be filled with String.format before use.
     */
    val THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE = "$GIVING_BASE_URL/give_new/www/#/cyvaro/give-one-time/%s"
    /**
     * The %s is filled with the location passed to retrieveGivingFunds.
     */
    private val THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE = "$GIVING_BASE_URL/api/church-by-id?id=%s"
    const val THUB_GIVING_HISTORY_ENDPOINT = "https://api.giving.example/api/v1/giving/history"

    /**
     * As a getter, this reads THubManager's headers again on each request, so the current token is
     * used.
     */
    private val THUB_GIVING_HISTORY_BEARER_HEADERS
        get() = THubManager.bearerHeaders

    const val GIVE_AMOUNT_PARAM = "amount"
    const val GIVE_FUND_PARAM = "giving_to"

    /**
     * Returns Right only when the response has "success" set to true, and the "data" field is a
     * string holding a JSON object. Any exception from loading or parsing becomes a Left with the
     * exception's message.
     */
    private fun retrieveGivingHistoryJSON(): Either<ErrorResult, JSONObject> {
        return try{
            val resultJSON = application.loader.getJSONContent(THUB_GIVING_HISTORY_ENDPOINT, IOUtils.SOURCE.LATEST_CONTENT, THUB_GIVING_HISTORY_BEARER_HEADERS)
            if(resultJSON.optBoolean("success")) {
                Either.Right(JSONObject(resultJSON.getString("data")))
            } else {
                Either.Left(ErrorResult("Error retrieving Giving History", "Error response from server"))
            }
        } catch (ex:Exception) {
            ex.printStackTrace()
            Either.Left(ErrorResult("Error retrieving Giving History", ex.localizedMessage))
        }
    }

    /**
     * Retrieves the giving funds for a church location.
     */
    fun retrieveGivingFunds(location:String): Map<String, String> {
        val resultMap:MutableMap<String, String> = HashMap()
        try {
            val funds_endpoint = String.format(THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE, location)
            val arResultJSON = application.loader.getJSONContent(funds_endpoint, IOUtils.SOURCE.LATEST_CONTENT)
            arResultJSON.optJSONObject("payment_category")?.run {
                optJSONObject("giving_type_list")?.run {
                    this.keys().forEach {
                        resultMap[it] = getString(it)
                    }
                }
            }
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
        return resultMap
    }

    /**
     * lastUpdated is not used, and every item is fetched on each call.
     */
    override suspend fun loadInitial(
        area: GivingHistoryArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<GivingHistoryItem>> {
        val church = area.church
        val items: MutableList<GivingHistoryItem> = ArrayList()

        return retrieveGivingHistoryJSON().flatMap {
            // If the array is absent, both branches below return an empty list with a count of 0.
            val arJSONArray = it.optJSONArray("data")
            if (arJSONArray != null) {
                for (idx in 0 until arJSONArray.length()) {
                    val jsonObject =  arJSONArray.getJSONObject(idx)
                    val id = jsonObject.getString("id")
                    // "created" is in seconds, and Date needs milliseconds, so 1700 becomes
                    // 1,700,000 ms.
                    val date = Date(jsonObject.getLong("created")*1000)
                    val status = jsonObject.getString("status")
                    // The amount comes in minor units, so 2550 becomes 25.5.
                    val amount = (jsonObject.getDouble("amount")/100.0)
                    val currency = jsonObject.getString("currency")

                    val paymentMethod = jsonObject.getJSONObject("payment_method")
                    val paymentType = paymentMethod.getString("payment_type")
                    // optString gives an empty string when a card field is absent, while the
                    // getString fields above must be present.
                    val brand = paymentMethod.optString("brand")
                    val card4 = paymentMethod.optString("last_4")

                    val location = jsonObject.optJSONObject("location")
                    val locationId = location?.getString("drupal_nid")
                    val paymentCategory = jsonObject.optJSONObject("payment_category")
                    val fund = paymentCategory?.getString("drupal_id")

                    val item = GivingHistoryItem(church)
                    item.id = id
                    item.date = date
                    item.status = status
                    item.amount = amount
                    item.currency = currency
                    item.paymentType = paymentType
                    item.brand = brand
                    item.card4 = card4
                    // The fund can only be resolved together with a location, so an item with a
                    // fund but no location keeps no fund.
                    if(locationId != null) {
                        item.location = locationId
                        if (fund != null) item.fund = area.getFund(locationId, fund)
                    }
                    items.add(item)
                }
                Either.Right(ListResult(items, Date(), items.size))
            } else {
                Either.Right(ListResult(items, Date(), items.size))
            }
        }
    }

    /**
     * This always returns a Left.
     */
    override suspend fun loadPage(
        area: GivingHistoryArea,
        page: Int
    ): Either<ErrorResult, ListResult<GivingHistoryItem>> {
        // Pagination is not supported; everything is loaded in "loadInitial".
        return Either.Left(ErrorResult("Not supported", "This content type does not support pagination."))
    }
}
