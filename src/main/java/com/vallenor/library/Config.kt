/*
 * Keeps the app's endpoint URLs: getter methods fill URL-template string resources with a base
 * URL, using getBaseUrl for GET templates and postBaseUrl for POST templates. The constructor
 * reads defaults from resources and calls setBaseUrl. That call sets both lateinit bases and
 * recomputes gcmServerPostUrl, so any later setBaseUrl call also changes the GCM server URL. The
 * companion object sizes banner views from the display width.
 */
package com.vallenor.library

import android.content.Context
import com.vallenor.library.util.DeviceUtil

class Config(private val mContext: Context) {

    /**
     * Normalized base read by the GET URL getters; baseUrl exposes it read-only.
     */
    private lateinit var getBaseUrl: String
    val baseUrl: String
        get() = getBaseUrl
    private lateinit var postBaseUrl: String                 // gets an https: prefix when the base url has no scheme
    private var infoUrl: String
    var searchBackgrounds: Array<String> = arrayOf()
    val gcmSenderId: String
    var gcmServerPostUrl: String
        private set

    init {
        gcmSenderId = mContext.getString(R.string.config_GMCSenderId)
        infoUrl = mContext.getString(R.string.default_info_url)
        gcmServerPostUrl = mContext.getString(R.string.default_GMCServer_url)
        setBaseUrl(mContext.getString(R.string.default_base_url))
    }

    /**
     * Fills the infoUrl template's format placeholders with id through String.format; setInfoUrl
     * swaps the template.
     */
    fun getChurchInfoUrl(id: String) = infoUrl.format(id)
    fun getFindGetUrl() = mContext.getString(R.string.url_find_churches_part, getBaseUrl)
    fun getPrayerWallPostsGetUrl(id: String?) = mContext.getString(
        R.string.url_prayerwall_church_posts_part,
        getBaseUrl,
        id
    )

    fun getPrayerWallCreatePostUrl() =
        mContext.getString(R.string.url_prayerwall_create_post_part, postBaseUrl)

    fun getPrayerWallCreateCommentPostUrl() =
        mContext.getString(R.string.url_prayerwall_create_comment_part, postBaseUrl)

    fun getPrayerWallCommitToPrayPostUrl() =
        mContext.getString(R.string.url_prayerwall_commit_to_pray_part, postBaseUrl)

    fun setBaseUrl(baseUrl: String) {
        this.getBaseUrl = baseUrl
        postBaseUrl = baseUrl

        if (!baseUrl.startsWith("http")) {
            this.getBaseUrl = "https:" + this.getBaseUrl
            postBaseUrl = "https:" + postBaseUrl
        }

        gcmServerPostUrl = mContext.getString(R.string.url_GMCServer_part, postBaseUrl)
    }

    fun setInfoUrl(infoUrl: String) {
        this.infoUrl = infoUrl
    }

    companion object {

        const val ITEMS_TO_LOAD = 20
        private const val BANNER_WIDTH = 851
        private const val BANNER_HEIGHT = 315

        private const val DEBUG = false

        /**
         * Integer math keeps the 851:315 ratio; a 1080-pixel-wide display gives 1080 * 315 / 851 =
         * 399.
         */
        fun getBannerViewHeight(context: Context) =
            getBannerViewWidth(context) * BANNER_HEIGHT / BANNER_WIDTH

        fun getBannerViewWidth(context: Context) = DeviceUtil.getDisplayWidth(context)
    }
}
