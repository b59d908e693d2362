/*
 * Turns an XML feed of albums into PhotoAlbumArea entries. Each album element yields one area: its
 * id combines the parent area id with itemId, its feed and image URLs are resolved against the
 * root's xml:base, and its summary is the element's text. Each area is also added to the church
 * with -1, and the result lists every area with a count equal to the list size.
 */
package com.vallenor.library.features.photos

import arrow.core.Either

import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.area.PhotosArea
import com.vallenor.library.model.Church
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.XMLUtils

import java.util.ArrayList
import java.util.Date

import org.w3c.dom.Element
import org.w3c.dom.Node

object PhotosRepository : AbstractXMLFeedRepository<PhotosArea, PhotoAlbumArea>() {

	private const val DEBUG = false

	/**
	 * Ignores the XML and stamps each parse with the current time.
	 */
	override fun getLastUpdateFromXML(root: Element): Date {
		return Date()
	}

	/**
	 * The page argument is not used, so every call parses the whole document.
	 */
	override fun processFeedXML(area: PhotosArea, root: Element, page: Int, lastUpdated: Date): Either<ErrorResult, ListResult<PhotoAlbumArea>> {
		val church = area.church
		val mediaItems = ArrayList<PhotoAlbumArea>()

		val baseURL = root.getAttribute("xml:base")

		// Process albums
		val albumNodes = root.getElementsByTagName("album")
		for (i in 0 until albumNodes.length) {
			val albumItem: Node = albumNodes.item(i)
			if (albumItem.nodeType != Node.ELEMENT_NODE)
				continue

			val albumElement = albumItem as Element

			// Build the new entry from the feed
			val itemId = XMLUtils.getFromXML(albumElement.getAttribute("itemId"))!!
			val title = XMLUtils.getFromXML(albumElement.getAttribute("title"))

			val photoAlbumArea = PhotoAlbumArea(area, PhotoAlbumArea.buildAlbumId(area.id, itemId), title!!)
			photoAlbumArea.date = ISO8601DateParser.parse(XMLUtils.getFromXML(albumElement.getAttribute("updated")))
			photoAlbumArea.setFeedURL(decodeURL(baseURL, XMLUtils.getFromXML(albumElement.getAttribute("feedUrl"))!!).toString())
			photoAlbumArea.imageURL = decodeURL(baseURL, XMLUtils.getFromXML(albumElement.getAttribute("imageUri"))!!).toString()
			photoAlbumArea.summary = albumElement.textContent

			mediaItems.add(photoAlbumArea)
			church.addArea(photoAlbumArea, -1)

		}

		// Return what we have so far
		return Either.Right(ListResult(mediaItems, lastUpdated, mediaItems.size))
	}

	/**
	 * Always null; entries are built only in processFeedXML.
	 */
	override fun buildEntryFromXML(church: Church?, e: Element?): PhotoAlbumArea? {
		return null
	}
}
