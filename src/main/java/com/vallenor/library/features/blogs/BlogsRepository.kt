/*
 * Parses blog entries from an XML feed. It builds a bare BlogEntry for each element, lets the base
 * repository decode the shared fields, and then adds the author's name from an author element.
 */
package com.vallenor.library.features.blogs

import com.vallenor.library.area.BlogsArea
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

object BlogsRepository: AbstractXMLFeedRepository<BlogsArea, BlogEntry>() {

	override fun buildEntryFromXML(church: Church?, e: Element?): BlogEntry {
		// The new entry is given only the church.
		return BlogEntry(church)
	}

	override fun decodeRecentEntryFromXML(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
		val loadedEntry = super.decodeRecentEntryFromXML(entry, church, e, baseUrl, useIgnore)
		if (loadedEntry != null) {
			// This cast throws if the base decode returns anything other than a BlogEntry.
			val blogEntry = loadedEntry as BlogEntry

			// Read the author's name from the <author><name> child element
			val nodes = e.childNodes
			// Only direct children of the entry element are scanned, so a later author element
			// overwrites an earlier one.
			for (i in 0 until nodes.length) {
				val child = nodes.item(i)
				if (child.nodeType == Node.ELEMENT_NODE) {
					val childElement = child as Element
					if (childElement.tagName == "author") {
						// getElementsByTagName searches all descendants of the author element, and
						// the first name found is used.
						val authorNodes = childElement.getElementsByTagName("name")
						if (authorNodes.length > 0) {
							blogEntry.author = XMLUtils.getFromXML(authorNodes.item(0).textContent)
						}
					}
				}
			}
		}

		return loadedEntry
	}
}
