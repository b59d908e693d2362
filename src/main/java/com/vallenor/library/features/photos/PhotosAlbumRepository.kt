package com.vallenor.library.features.photos

import arrow.core.Either

import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Photo
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult

import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Date

import org.w3c.dom.Element

/**
 * Parses an album feed whose "list" elements hold one photo URL per line.
 */
object PhotosAlbumRepository : AbstractXMLFeedRepository<PhotoAlbumArea, Photo>() {

	private const val DEBUG = false

	/**
	 * The feed carries no update time, so every parse counts as updated now.
	 */
	override fun getLastUpdateFromXML(root: Element): Date {
		return Date()
	}

	@Suppress("LocalVariableName", "RegExpRedundantEscape")
	@Throws(MalformedURLException::class)
	override fun processFeedXML(area: PhotoAlbumArea, root: Element, page: Int, lastUpdated: Date): Either<ErrorResult, ListResult<Photo>> {
		val church = area.church
		val entries = ArrayList<Photo>()

		var baseURL: URL? = null
		// If xml:base is missing or malformed, baseURL stays null. Each photo line must then be an
		// absolute URL, or URL() throws MalformedURLException.
		try {
			// Use the base URL as the absolute URL prefix
			if (root.hasAttribute("xml:base"))
				baseURL = URL(root.getAttribute("xml:base"))
		} catch (ignored: Exception) {}

		val elements = root.getElementsByTagName("list")
		for (i in 0 until elements.length) {
			// Entities are unescaped by hand, and tabs are removed so they cannot end up inside
			// URLs.
			val photoList = (elements.item(i) as Element).textContent
				.replace("&amp;".toRegex(),"&")
				.replace("&quot;".toRegex(),"\"")
				.replace("\t","")

			val photoArray = photoList.split("\n","\r").toTypedArray()
			// Photos are numbered by their place in the album (blank lines skipped, counting on
			// across list elements): the viewer opens the page of that number.
			for (p in photoArray.indices) {
				val photoURL = photoArray[p].trim { it <= ' ' }
				if(photoURL.isBlank()) continue

				// Build the new photo from the feed
				val photo = Photo(church, area.id, entries.size)

				// Use the collection base URL as the absolute URL prefix
				photo.imageURL = URL(baseURL, photoURL).toString()
				// Thumbnails sit under "thumbs/" as JPEG. For example, "a/b.png" becomes
				// "thumbs/a/b.jpg". Only a trailing ".png" is swapped.
				photo.thumbnailURL = URL(baseURL, "thumbs/" + photoURL.replace("\\.png$".toRegex(), ".jpg")).toString()

				// Add it to the list
				entries.add(photo)
			}
		}

		// The total is this parse's entry count.
		return Either.Right(ListResult(entries, lastUpdated, entries.size))
	}

	override fun buildEntryFromXML(church: Church?, e: Element?): Photo? {
		return null
	}
}
