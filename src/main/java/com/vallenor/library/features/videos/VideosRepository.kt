/*
 * Reads video entries from an XML feed. The base repository drives the parsing, asks this
 * singleton for a new Video per element, and then lets it add the author once the common fields
 * are decoded.
 */
package com.vallenor.library.features.videos

import com.vallenor.library.area.VideosArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Video
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

object VideosRepository : AbstractXMLFeedRepository<VideosArea, Video>() {


    override fun buildEntryFromXML(
        church: Church?,
        e: Element?
    ): Video {
        // The element is not read here; the new Video only gets the church.
        return Video(church)
    }

    override fun decodeRecentEntryFromXML(
        entry: RecentEntry,
        church: Church,
        e: Element,
        baseUrl: String?,
        useIgnore: Boolean
    ): RecentEntry? {
        val video = super.decodeRecentEntryFromXML(entry, church, e, baseUrl, useIgnore) as Video?

        if (video != null) {
            val nodes = e.childNodes

            // Only direct child elements are scanned. The author name is taken from the first name
            // element anywhere under an author element, and when there are several author elements
            // with names, the last one wins.
            for (i in 0..<nodes.length) {
                val node = nodes.item(i)
                if (node.nodeType != Node.ELEMENT_NODE) continue
                val element = node as Element
                if (element.getTagName() == "author") {

                    val name = element.getElementsByTagName("name")
                    if (name.length > 0) {
                        video.author = XMLUtils.getFromXML(name.item(0).getTextContent())
                    }

                }
            }
        }
        // A null result from the base decode is returned unchanged.
        return video
    }
}
