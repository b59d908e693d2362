/*
 * Serves a church whose info has a videos area, plus an Atom feed of four entries, then drives the
 * church screen through that area. The feed's xml:base sets the base for its relative links, so
 * the relative mp4 href is requested under the church's path asserted below. One entry links a web
 * video page, which must open as its embedded player page. Another entry's local video is fetched
 * by the preview and fetched again once the full-screen player opens.
 */
package com.vallenor

import android.view.View
import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 20: the videos list, a video's detail with its preview, and the video played full screen. */
class VideosTest : AppTest() {
    @Test
    fun theVideosAreListedAndOneOpensAndPlays() {
        // The feed's xml:base is built from this, so relative hrefs such as media/hope.mp4 resolve
        // under the church's own path.
        val base = "${ContentAreasChurch.BASE}/2020"
        serve(mapOf(
            ContentAreasChurch.infoPath("2020") to ContentAreasChurch.info("2020", "Hillside Chapel", """
      <a type="video" id="videos" name="Videos" lname="Our videos" icon="cl:tv"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>"""),
            "apps.serviceapps.example/api/v1/churches/2020/videos.xml" to """<?xml version="1.0" encoding="utf-8"?>
<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed" xml:base="$base/">
  <updated>2026-12-14T09:00:00Z</updated>
  <entry c:id="v-advent">
    <title>Advent talk</title>
    <published>2026-12-14T10:00:00Z</published>
    <summary>The Advent talk, on our video page.</summary>
    <link type="video/mp4" href="https://vimeo.com/735190264"/>
    <link type="image/png" href="${ContentAreasChurch.BASE}/1001/images/news-2.png"/>
  </entry>
  <entry c:id="v-hope">
    <title>Sunday sermon: Hope</title>
    <published>2026-12-13T10:00:00Z</published>
    <summary>Pastor Ruth on the hope of Advent.</summary>
    <link type="video/mp4" href="media/hope.mp4"/>
    <link type="image/png" href="${ContentAreasChurch.BASE}/1001/images/news-1.png"/>
  </entry>
  <entry c:id="v-choir">
    <title>Choir at Christmas</title>
    <published>last Sunday</published>
    <summary>Our choir sings the carols of the season.</summary>
    <link type="video/mp4" href="media/choir.mp4"/>
    <link type="image/png" href="${ContentAreasChurch.BASE}/1001/images/news-2.png"/>
  </entry>
  <entry c:id="v-camp">
    <title>Youth camp recap</title>
    <published>2026-11-20T10:00:00Z</published>
    <summary>A week by the lake.</summary>
    <link type="image/png" href="${ContentAreasChurch.BASE}/1001/images/news-1.png"/>
  </entry>
</feed>
"""))
        val (screens, church) = AppHost.launchChurch("2020")
        // Includes the entry with no video link and the entry whose published value is not a date;
        // both must still be listed.
        val titles = listOf("Sunday sermon: Hope", "Choir at Christmas", "Youth camp recap")
        AppHost.run(10_000) { AppHost.texts(church).containsAll(titles) }
        // the entry whose date the feed got wrong is listed all the same
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(titles))

        // a video of a web video page is previewed in the page's embedded player
        AppHost.tap(church, "Advent talk")
        // The web video page link must open as the player's embed URL with the same id.
        val embed = "https://player.vimeo.com/video/735190264"
        AppHost.run(10_000) { embed in ContentAreasChurch.webPages(church) }
        // The embed page must be the only web page open.
        assertEquals(listOf(embed), ContentAreasChurch.webPages(church))
        // Back returns from the detail to the list; the wait below confirms the list is showing
        // again.
        church.onBackPressed()
        AppHost.run(5_000) { "Sunday sermon: Hope" in AppHost.texts(church) }

        AppHost.tap(church, "Sunday sermon: Hope")
        AppHost.run(10_000) { "Pastor Ruth on the hope of Advent." in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), "Pastor Ruth on the hope of Advent." in AppHost.texts(church))
        // The play action appears only once the detail's preview is ready.
        AppHost.run(5_000) { church.findViewById<View>(R.id.playAction)?.isShown == true }

        val video = "/api/v1/churches/2020/media/hope.mp4"
        AppHost.run(5_000) { requests(video).isNotEmpty() }
        // Counts the fetches made by the preview, so the player's own fetch shows up as an
        // increase.
        val fetchedByThePreview = requests(video).size
        ContentAreasChurch.tap(church.findViewById(R.id.playAction))
        screens.reach<VideoPlayerActivity>()
        AppHost.run(10_000) { requests(video).size > fetchedByThePreview }
        assertTrue("the player fetches the video", requests(video).size > fetchedByThePreview)
        // Going from list to detail and back loads nothing twice: the feed was requested once.
        assertEquals(1, requests("/api/v1/churches/2020/videos.xml").size)
    }
}
