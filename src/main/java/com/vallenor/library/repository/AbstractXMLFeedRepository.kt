/*
 * Turns an XML feed document into a list of typed entries for a feed area. loadInitial and
 * loadPage fetch the root element through the application loader, read the feed's top-level
 * updated date and pass the root to processFeedXML. processFeedXML walks every element named by
 * getEntityElementName, asks the subclass's buildEntryFromXML for an entry, then fills that entry
 * from its child elements through decodeRecentEntryFromXML and decodeContentLinkFromXML. Relative
 * links are resolved against the root's xml:base and rewritten to https. Load failures come back
 * as an ErrorResult on the left of an Either, while a failing entry is only logged and skipped.
 */
package com.vallenor.library.repository

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Event
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.XMLUtils
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import org.w3c.dom.Element
import org.w3c.dom.Node
import timber.log.Timber

abstract class AbstractXMLFeedRepository<A : AbstractBasicFeedArea<I>, I : Entry> : FeedRepository<A, I> {

    /**
     * Set by each processFeedXML call to the last node matching the entity element name, or null
     * when that feed had none, so it always reflects the page processed most recently.
     */
    private var lastEntryNode: Node? = null

    val application = LibApplication.instance


    private fun decodeURLFromXML(baseURL: String?, c: Element): String? {
        return try {
            // Some elements use a `src` attribute instead of an `href` attribute.
            val encodedURL =
                c.getAttribute(if (c.hasAttribute("src")) "src" else "href")

            val url = decodeURL(baseURL, XMLUtils.getFromXML(encodedURL)!!)

            // Make sure this goes over HTTPS
            return url.toString().replace("http://", "https://", true)
        } catch (e: MalformedURLException) {
            null
        }
    }


    /**
     * Routes a link or content element by its rel and type attributes into one field of the entry.
     * For example, type "image/png" goes to setOnceImageURL, a typed "text/html" element with an
     * href goes to the alternate URL, and a blank type with rel "related" also goes to the
     * alternate URL. Types matching no branch, such as "application/json", are dropped.
     */
    protected open fun decodeContentLinkFromXML(entry: RecentEntry, c: Element, baseURL: String?, useIgnore: Boolean) {
        // With useIgnore set, an element marked ignore="true" adds nothing to the entry.
        if (useIgnore && "true" == c.getAttribute("ignore")) return

        val type = c.getAttribute("type")
        val relatrion = c.getAttribute("rel")

        // DOM getAttribute returns an empty string for a missing attribute, so the isBlank test is
        // what normally catches an untyped element.
        if (type == null || type.isBlank()) {
            // Maybe a related link?
            if ("related" == relatrion) {
                entry.setOnceAlternateURL(decodeURLFromXML(baseURL, c))
            } else if (!c.hasAttribute("src") && !c.hasAttribute("href")) {
                entry.setOnceContentText(XMLUtils.getPreformattedFromXML(c.textContent))
            } else if ("content" == c.tagName || "alternate" == relatrion) {
                entry.setOnceAlternateURL(decodeURLFromXML(baseURL, c))
            }
        } else if ("alternate" == relatrion || "related" == relatrion || type == "application/pdf") {
            entry.setOnceAlternateURL(decodeURLFromXML(baseURL, c))
        } else if (type.startsWith("text")) {
            if (!c.hasAttribute("src") && !c.hasAttribute("href")) {
                // A text-typed element with no src or href is inline content and is assigned
                // directly rather than through a setOnce setter.
                entry.contentText = XMLUtils.getPreformattedFromXML(c.textContent)
            } else {
                entry.setOnceAlternateURL(decodeURLFromXML(baseURL, c))
            }
        } else if (type.startsWith("image")) {
            entry.setOnceImageURL(decodeURLFromXML(baseURL, c))
        } else if (type.startsWith("audio")) {
            entry.setOnceAudioURL(decodeURLFromXML(baseURL, c))
        } else if (type.startsWith("video") || "application/octet-stream" == type
        ) {
            entry.setOnceVideoURL(decodeURLFromXML(baseURL, c))
        }
        // TODO: What other types should be supported?
    }

    /**
     * Fills the entry from the c:id attribute and from e's direct child elements in document
     * order, dispatching on tag name and skipping unknown tags. It returns the same entry object
     * it was given.
     */
    protected open fun decodeRecentEntryFromXML(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        var entry = entry
        // c:id is read before the children so it takes priority over a child id element, which
        // only fills a blank id.
        if (e.hasAttribute("c:id")) {
            entry.id = XMLUtils.getFromXML(e.getAttribute("c:id"))!!
        }

        // Decode each child element
        val childNodes = e.childNodes
        var i = 0
        val childCount = childNodes.length
        while (i < childCount) {
            val cNode = childNodes.item(i)
            // childNodes also holds whitespace text and comment nodes between tags, and only
            // elements can be cast and matched by tag name.
            if (cNode.nodeType != Node.ELEMENT_NODE) {
                i++
                continue
            }
            val c = cNode as Element
            when (c.tagName) {
                "id" -> {
                    // If there is a `c:id` then it will take priority, otherwise use the `id`
                    if (entry.id.isBlank()) entry.id = XMLUtils.getFromXML(c.textContent)!!
                }
                "titleV2" // TODO: What is this? There is a `titleV2` and a `title`. Why?
                -> entry.title = XMLUtils.getFromXML(c.textContent)
                "title" -> if (entry.title.isNullOrBlank()) {
                    // titleV2 always assigns and title only fills a blank title, so titleV2 wins
                    // whichever of the two comes first.
                    entry.title = XMLUtils.getFromXML(c.textContent)
                }
                "updated" -> try {
                    // An unparseable date is logged and leaves the previous value in place;
                    // published goes to entry.date.
                    entry.updated = ISO8601DateParser.parse(XMLUtils.getFromXML(c.textContent))
                } catch (exe: Exception) {
                    Timber.w("decodeRecentEntryFromXML() Invalid updated date format: " + c.textContent)
                }
                "published" -> try {
                    entry.date = ISO8601DateParser.parse(XMLUtils.getFromXML(c.textContent))
                } catch (exe: Exception) {
                    Timber.w("decodeRecentEntryFromXML() Invalid published date format: " + c.textContent)
                }
                "summary" // TODO: This probably should be decoded the same as content not just `preformatted`.
                -> entry.summary = XMLUtils.getPreformattedFromXML(c.textContent)
                "c:event" -> if (entry is Event) {
                    // c:event attributes are applied only when the subclass built an Event; on
                    // other entries the element is ignored.
                    try {
                        entry.start = ISO8601DateParser.parse(XMLUtils.getFromXML(c.getAttribute("start")))
                    } catch (e1: Exception) {
                        Timber.w("decodeRecentEntryFromXML() Invalid event start date format: " + c.getAttribute("start"))
                    }
                    if (c.hasAttribute("end")) {
                        try {
                            entry.end = ISO8601DateParser.parse(XMLUtils.getFromXML(c.getAttribute("end")))
                        } catch (e2: Exception) {
                            Timber.w("Invalid event end date format: " + c.getAttribute("end"))
                        }
                    }

                    if (c.hasAttribute("shortDisplay")) {
                        entry.displayDate = XMLUtils.getFromXML(c.getAttribute("shortDisplay"))
                    }

                    if (c.hasAttribute("isAllDay")) {
                        // Kotlin's String?.toBoolean is true only for "true" in any case, so a
                        // missing value or any other text gives false.
                        entry.isAllDay = XMLUtils.getFromXML(c.getAttribute("isAllDay")).toBoolean()
                    }
                    if (c.hasAttribute("isMultiDay")) {
                        entry.isMultiDay = XMLUtils.getFromXML(c.getAttribute("isMultiDay")).toBoolean()
                    }

                    if (c.hasAttribute("isHomeLocation")) {
                        entry.isHomeLocation = XMLUtils.getFromXML(c.getAttribute("isHomeLocation")).toBoolean()
                    }
                    if (c.hasAttribute("registrationUrl")) {
                        entry.registrationUrl = XMLUtils.getFromXML(c.getAttribute("registrationUrl"))
                    }
                    // This runs after isHomeLocation is read, so a home-location event takes the
                    // church's coordinates and ignores lat and lng; otherwise both lat and lng
                    // must be present.
                    if (entry.isHomeLocation) {
                        entry.latitude = church.latitude
                        entry.longitude = church.longitude
                    } else if (c.hasAttribute("lat") && c.hasAttribute("lng")) {
                        entry.latitude = XMLUtils.getFromXML(c.getAttribute("lat"))
                        entry.longitude = XMLUtils.getFromXML(c.getAttribute("lng"))
                    }
                    if (c.hasAttribute("address")) {
                        entry.address = XMLUtils.getFromXML(c.getAttribute("address"))
                    }
                }
                "link", "content" -> decodeContentLinkFromXML(entry, c, baseUrl, useIgnore)
            }
            i++
        }
        return entry
    }

    /**
     * With a non-blank baseURL the spec is resolved relative to it, so an absolute url replaces
     * the base entirely. Trimming strips leading and trailing spaces and control characters, and a
     * bad base or spec throws MalformedURLException.
     */
    @Throws(MalformedURLException::class)
    protected fun decodeURL(baseURL: String?, url: String): URL {
        return if (baseURL != null && !baseURL.isBlank()) {
            val start = URL(baseURL)
            URL(start, url.trim { it <= ' ' })
        } else URL(url.trim { it <= ' ' })
    }

    /**
     * Reads the root's first updated child; a missing or empty value gives null, and any parse
     * exception is not caught here, so it reaches the catch in loadInitial or loadPage.
     */
    protected open fun getLastUpdateFromXML(root: Element): Date? {
        val lastActivityTimeString = XMLUtils.getFirstChildrenValue(root, "updated")
        return if (lastActivityTimeString != null && lastActivityTimeString.isNotEmpty()) ISO8601DateParser.parse(XMLUtils.getFromXML(lastActivityTimeString)) else null
    }

    /**
     * Loads page 0. The cached-then-network source is used only when the feed is not
     * user-generated and the caller already has a lastUpdated date; otherwise the latest content
     * is fetched.
     */
    override suspend fun loadInitial(area: A, lastUpdated: Date?): Either<ErrorResult, ListResult<I>> {
        val url = getProcessedFeedURL(area, 0)
        try {
            val mode =
                if (!userGeneratedFeed && lastUpdated != null) IOUtils.SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT else IOUtils.SOURCE.LATEST_CONTENT
            val root = application.loader.getXMLContent(url, mode)
            val lastUpdateFromXML = getLastUpdateFromXML(root)
            // When the feed's date equals the caller's date, the result carries a null list and
            // that same date instead of parsed entries.
            if (lastUpdated != null && lastUpdated == lastUpdateFromXML) {
                return ListResult<I>(null, lastUpdated).right()
            }
            // A feed without an updated date is stamped with the current time.
            return processFeedXML(area, root, 0, lastUpdateFromXML ?: Date())
        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }

    /**
     * Always fetches the latest content and skips the unchanged-date check made by loadInitial.
     */
    override suspend fun loadPage(area: A, page: Int): Either<ErrorResult, ListResult<I>> {
        val url = getProcessedFeedURL(area, page)
        try {
            val root = application.loader.getXMLContent(url, IOUtils.SOURCE.LATEST_CONTENT)
            val lastUpdated = getLastUpdateFromXML(root)
            return processFeedXML(area, root, 0, lastUpdated ?: Date())
        } catch (e: Exception) {
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }

    /**
     * Builds the list result from the entries of the feed XML
     *
     * @param area        area the feed belongs to
     * @param root        root element of the feed
     */
    @Throws(MalformedURLException::class)
    protected open fun processFeedXML(area: A, root: Element, page: Int, lastUpdated: Date): Either<ErrorResult, ListResult<I>> {
        // getElementsByTagName matches elements at any depth in document order, not only direct
        // children of root.
        val entries: ArrayList<I> = ArrayList()

        // Base URL used to resolve relative links
        val bastURL = root.getAttribute("xml:base")

        // Remember the node of the last entry
        val entryNodes = root.getElementsByTagName(this.getEntityElementName())
        lastEntryNode = if (entryNodes.length > 0) entryNodes.item(entryNodes.length - 1) else null

        // Process each child node
        var i = 0
        val lengthT = entryNodes.length
        while (i < lengthT) {
            val eNode = entryNodes.item(i)
            if (eNode.getNodeType() != Node.ELEMENT_NODE) {
                i++
                continue
            }

            // Build out the activity info
            try {
                val e = eNode as Element
                val entry = buildEntryFromXML(area.church, e)
                if (entry != null) {
                    if (entry is RecentEntry) {
                        entry.let {
                            // The area's id is used only when the built entry has no areaId of its
                            // own.
                            if (it.areaId.isNullOrBlank()) it.areaId = area.id
                        }
                    }
                    val finalEntry = decodeRecentEntryFromXML(entry as RecentEntry, area.church, e, bastURL, true )
                    if (finalEntry != null) {
                        entries.add(finalEntry as I)
                    }
                } else {
                    Timber.w("processFeedXML() Unknown activity entry: $e")
                }
            } catch (ex: Exception) {
                // An exception in one entry is logged and that entry dropped; the remaining
                // entries are still processed.
                Timber.w("processFeedXML() Exception processing a node", ex)
            }
            i++
        }
        return ListResult<I>(entries, lastUpdated) .right()
    }

    /**
     * Creates the typed entry for one element; null marks an unknown element, which processFeedXML
     * logs and skips.
     */
    protected abstract fun buildEntryFromXML(church: Church?, e: Element?): I?

    //-----------------------------------------------
    // Basics
    //-----------------------------------------------
    protected open fun getProcessedFeedURL(area: A, page: Int): String {
        // Returns an empty string when the area has no feed URL; page is ignored here.
        return area.feedURL ?: ""
    }

    /**
     * Tag name of the elements treated as entries.
     */
    open fun getEntityElementName(): String? {
        return "entry"
    }

    /**
     * When true, loadInitial always fetches the latest content instead of trying the cache first.
     */
    protected open val userGeneratedFeed: Boolean
        get() = false

    companion object {
        private const val DEBUG = false
    }
}
