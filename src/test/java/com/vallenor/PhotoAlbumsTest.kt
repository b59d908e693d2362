/*
 * Serves a two-album list and the Harvest supper album through ContentChurch.feeds and opens Photo
 * albums from the More menu. The test checks that the album's four photos load as thumbnails, then
 * taps the third and checks that the photo viewer opens on it. The album document spreads its
 * photos over two lists with blank lines. The test therefore also shows that blank lines add no
 * photos and that numbering runs on across lists.
 */
package com.vallenor

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vallenor.library.PhotosViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 21: the photo albums, an album's photos and the viewer opened on the photo tapped. */
class PhotoAlbumsTest : AppTest() {
    /**
     * feedUrl and imageUri resolve against xml:base, so albums/harvest.xml is the album document
     * served below.
     */
    private val albums = """<?xml version="1.0" encoding="utf-8"?>
        |<albums xml:base="${ContentChurch.BASE}">
        |  <album itemId="12" title="Harvest supper" updated="2026-10-05T18:00:00Z" feedUrl="albums/harvest.xml" imageUri="albums/harvest/cover.png">Our harvest supper.</album>
        |  <album itemId="13" title="Youth camp" updated="2026-08-01T10:00:00Z" feedUrl="albums/camp.xml" imageUri="albums/camp/cover.png">Summer camp by the river.</album>
        |</albums>
        |""".trimMargin()

    /** Two lists, blank lines between the photos: the photos are numbered by their place in the album all the same. */
    private val harvest = """<?xml version="1.0" encoding="utf-8"?>
        |<album xml:base="${ContentChurch.BASE}albums/harvest/">
        |  <list>
        |    tables.png
        |
        |    pies.png
        |  </list>
        |  <list>
        |
        |    band.png
        |    dancing.png
        |  </list>
        |</album>
        |""".trimMargin()

    @Test
    fun anAlbumsPhotoOpensInTheViewerOnThatPhoto() {
        serve(ContentChurch.feeds(mapOf("albums.xml" to albums, "albums/harvest.xml" to harvest)))
        val (screens, church) = AppHost.launchChurch(ContentChurch.ID)
        // Waits for the church's home content before the More menu is used.
        AppHost.run(10_000) { "Choir evening" in AppHost.texts(church) }
        ContentChurch.tapMore(church, "Photo albums")
        AppHost.run(10_000) { "Youth camp" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Harvest supper", "Youth camp")))

        AppHost.tap(church, "Harvest supper")
        // Four items: each list gives two photos, and the blank lines count for nothing.
        AppHost.run(10_000) { church.findViewById<RecyclerView>(R.id.itemsRecyclerView).adapter?.itemCount == 4 }
        val grid = church.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        // Each photo's thumbnail is requested under thumbs with a .jpg ending in place of .png.
        val thumbs = listOf("tables", "pies", "band", "dancing").map { "${ContentChurch.PATH}albums/harvest/thumbs/$it.jpg" }
        AppHost.run(5_000) { server.requests().map { it.path }.containsAll(thumbs) }
        assertEquals(4, grid.adapter!!.itemCount)
        // The thumbnail requests must be exactly these four and no others.
        assertEquals(thumbs.toSet(), server.requests().map { it.path }.filter { "/thumbs/" in it }.toSet())

        // the third photo, the first of the second list
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val viewer = screens.reach<PhotosViewerActivity>()
        val pager = viewer.findViewById<ViewPager2>(R.id.panelpager)
        AppHost.run(5_000) { requests("${ContentChurch.PATH}albums/harvest/band.png").isNotEmpty() }
        assertEquals("Harvest supper", viewer.title.toString())
        // The viewer must open on the tapped photo's index, 2, and load that full image.
        assertEquals(2, pager.currentItem)
        assertTrue(requests("${ContentChurch.PATH}albums/harvest/band.png").isNotEmpty())
    }
}
