/*
 * Parses a paged prayer wall XML feed into PrayRequest entries and their comments, and keeps a
 * local database record of the posts the user has committed to pray for. The base feed repository
 * drives loading: it builds the page URL with getProcessedFeedURL and hands each "post" element to
 * decodeRecentEntryFromXML. That method fills the entry from its child elements, then adds the
 * local committed flag and the larger of the cached and server pray counts. Network actions catch
 * every exception, log it, and report failure through their return value.
 */
package com.vallenor.library.features.prayerwall

import android.net.Uri
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPost
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayComment
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node
import timber.log.Timber
import java.util.Date
import kotlin.math.max

object PrayerWallRepository : AbstractXMLFeedRepository<PrayerWallArea, PrayRequest>() {
    private val mApplication: LibApplication by lazy { LibApplication.getInstance() }

    private val DATA_SERVICE: PrayerWallService = RetrofitServiceBuilder.prayerWallsService
    /**
     * Resolved once, when the object is first initialised, and used in place of a null or blank
     * author.
     */
    private val anonymous = LibApplication.getInstance().getString(R.string.text_anonymous)

    private const val DEBUG = false

    override val userGeneratedFeed: Boolean
        get() = true

    override fun getEntityElementName(): String {
        return "post"
    }

    /**
     * The element is not read here; the post's fields are filled in later by
     * decodeRecentEntryFromXML.
     */
    override fun buildEntryFromXML(church: Church?, e: Element?): PrayRequest {
        return PrayRequest(church)
    }

    override fun getLastUpdateFromXML(root: Element): Date? {
        return ISO8601DateParser.parse(root.getAttribute("dateEST"))
    }

    override fun decodeRecentEntryFromXML(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        // The superclass decodes the common fields first. If it returns null, the post is dropped.
        val prayer = super.decodeRecentEntryFromXML(entry, church, e, baseUrl, useIgnore) as PrayRequest? ?: return null
        val il = e.childNodes
        // Only element children are examined, so whitespace and text nodes are skipped.
        // Unrecognised tags are ignored.
        for (j in 0 until il.length) {
            if (il.item(j).nodeType == Node.ELEMENT_NODE) {
                val child = il.item(j) as Element
                when (child.tagName) {
                    "body" -> prayer.contentText = XMLUtils.getPreformattedFromXML(child.textContent)
                    "author" -> prayer.author = XMLUtils.getFromXML(child.textContent)
                    "creationdate" -> try {
                        prayer.date = ISO8601DateParser.parse(XMLUtils.getFromXML(child.textContent))
                    } catch (e: Exception) {
                        // A bad date is only logged, and the post keeps whatever date the
                        // superclass set.
                        Timber.w("Invalid prayer wall post c:updated date format: " + child.textContent)
                    }
                    "totalcomments" -> prayer.commentCount = XMLUtils.getFromXML(child.textContent)!!.toInt()
                    "praycount" -> prayer.prayCount = XMLUtils.getFromXML(child.textContent)!!.toInt()
                    "comments" -> {
                        // getElementsByTagName matches "comment" elements at any depth under
                        // "comments", not only direct children.
                        val commentList = child.getElementsByTagName("comment")
                        for (k in 0 until commentList.length) {
                            val commentElement = commentList.item(k) as Element
                            prayer.addComment(decodePrayComments(church, prayer, commentElement))
                        }
                    }
                }
            }
        }
        if (prayer.author.isNullOrBlank()) {
            prayer.author = anonymous
        }
        application.prayerWallUtils
        // Both values come from the local database, keyed by church id and post id.
        prayer.isAlreadyCommited = isPrayerWallRequestCommitted(church.id, prayer.id)
        // The larger value wins. For example, a cached commit count of 5 and a feed count of 3
        // give 5, so a count recorded by commitToPray is not lowered by an older feed value.
        prayer.prayCount = getPrayerWallPostCommits(church.id, prayer)

        return prayer
    }

    override fun decodeContentLinkFromXML(entry: RecentEntry, c: Element, baseURL: String?, useIgnore: Boolean) {
        // Content links typed "unknown/null" are skipped entirely. Every other link goes through
        // the default decoding.
        if ("unknown/null" == c.getAttribute("type")) {
            return
        }
        super.decodeContentLinkFromXML(entry, c, baseURL, useIgnore)
    }

    override fun getProcessedFeedURL(area: PrayerWallArea, page: Int): String {

        // Pages hold 20 posts. Page 2 yields count=20&offset=40. While the area has no entries
        // yet, offset is omitted, so the first load starts at the beginning of the feed whatever
        // page is passed.
        val uri = Uri.parse(area.feedURL).buildUpon()
                .appendQueryParameter("count", "20")

        if (!area.isEntriesEmpty) {
            uri.appendQueryParameter("offset",  "" + page * 20)
        }

        return uri.toString()
    }

    /**
     * Reads only the body, id and creationdate children. A bad date is logged and left unset.
     */
    private fun decodePrayComments(church: Church, prayer: PrayRequest, commentE: Element): PrayComment {
        val comment = PrayComment()

        val il = commentE.childNodes
        for (j in 0 until il.length) {
            if (il.item(j).nodeType == Node.ELEMENT_NODE) {
                val child = il.item(j) as Element
                when (child.tagName) {
                    "body" -> comment.comment = XMLUtils.getPreformattedFromXML(child.textContent)
                    "id" -> comment.id = XMLUtils.getFromXML(child.textContent)
                    "creationdate" -> try {
                        comment.creationdate = ISO8601DateParser.parse(XMLUtils.getFromXML(child.textContent))
                    } catch (e: Exception) {
                        Timber.w("Invalid prayer wall comment.c:updated date format: " + child.textContent)
                    }
                }
            }
        }

        return comment
    }

    private fun resetPrayerWallPostCommits(churchId: String) {
        mApplication.database.committedPrayerWallPostDao().clearCommittedCache(churchId)
    }

    /**
     * Inserts one row per id with a commit count of 0. A null collection does nothing. A null id
     * or a null churchId throws.
     */
    fun restoreCommitedPrayerWallPost(churchId: String?, prayerWallPostIds: Collection<String?>?) {
        prayerWallPostIds?.let {
            val commitedPrayerWallPosts = arrayOfNulls<CommittedPrayerWallPost>(it.size)
            var i = 0
            for (itemId in it) {
                commitedPrayerWallPosts[i] = CommittedPrayerWallPost(itemId!!, churchId!!, 0)
                i++
            }
            mApplication.database.committedPrayerWallPostDao().insertAll(*commitedPrayerWallPosts.requireNoNulls())
        }
    }

    fun deletePrayerWallPostCommits() {
        mApplication.database.committedPrayerWallPostDao().deleteAll()
    }

    /**
     * True when at least one row exists for this post and church.
     */
    fun isPrayerWallRequestCommitted(churchId: String, prayerWallPostId: String): Boolean {
        return mApplication.database.committedPrayerWallPostDao().getCommittedPrayerWallPostCount(prayerWallPostId, churchId) > 0
    }

    fun getPrayerWallPostCommits(churchId: String, prayRequest: PrayRequest): Int {
        val postCached = mApplication.database.committedPrayerWallPostDao().findById(prayRequest.id, churchId)

        return max(postCached?.commitedCache ?: 0, prayRequest.prayCount)
    }

    fun getAllCommitedPrayerWallPosts(churchId: String): List<String> {
        return mApplication.database.committedPrayerWallPostDao().getAllCommitedIdsByChurch(churchId)
    }

    /**
     * Returns the count reported by the server, or -1 if the request fails. The local row stores
     * that count, and getPrayerWallPostCommits later compares it with the feed value. If the
     * insert or saveAppData throws after the server call succeeded, the server's count is still
     * returned.
     */
    suspend fun commitToPray(church: Church, prayRequest: PrayRequest): Int {
        var result = -1
        try {
            result = DATA_SERVICE.commitToPray(mApplication.config.getPrayerWallCommitToPrayPostUrl(), prayRequest.id)
            mApplication.database.committedPrayerWallPostDao().insertAll(CommittedPrayerWallPost(prayRequest.id, church.id, result))
            AppsUserDataRepository.saveAppData()
        } catch (e: Exception) {
            Timber.e(e)
        }

        return result
    }

    /**
     * Returns true only when the request completes without throwing. No local state is changed.
     */
    suspend fun postPrayComment(church: Church, prayRequest: PrayRequest, comment: String): Boolean {
        var result = false
        try {
            DATA_SERVICE.postPrayComment(
                    mApplication.config.getPrayerWallCreateCommentPostUrl(), church.id, prayRequest.id, comment)
            result = true
        } catch (e: Exception) {
            Timber.e(e)
        }
        return result
    }


    suspend fun postPrayRequest(church: Church, title: String, author: String?, details: String): Boolean {
        var result = false
        try {
            // The author may be null and is passed to the request body as is.
            val prayRequestPost = PrayerWallNewPostBodyDTO(church.id, title, author, details)

            DATA_SERVICE.postPrayPost(mApplication.config.getPrayerWallCreatePostUrl(), prayRequestPost)
            result = true
        } catch (e: Exception) {
            Timber.e(e)
        }
        return result
    }

    /**
     * The church's local commit cache is cleared before the superclass loads the first page, so
     * committed state is rebuilt from the database as posts are decoded.
     */
    override suspend fun loadInitial(area: PrayerWallArea, lastUpdated: Date?): Either<ErrorResult, ListResult<PrayRequest>> {
        // reset prayer wall post commits
        resetPrayerWallPostCommits(area.church.id)

        return super.loadInitial(area, lastUpdated)
    }
}
