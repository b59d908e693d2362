/*
 * Drives two pagelayout areas served as JSON: a stacked Home menu of tiles, and a Discover page
 * whose one featured item shows its children as sideways cards. The test checks which tiles appear
 * and that the floating give button survives a refresh and a remade screen. It also checks that
 * the menu's icon colour wins over a tile's own. Video tiles and cards must open
 * VideoPlayerActivity with the site's player address, while area cards open the events area. The
 * events Atom feed is served so that area has entries to show.
 */
package com.vallenor

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import com.vallenor.library.VideoPlayerActivity
import com.vallenor.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 30: a designed page's tiles and a group of cards, each taking the user where it points. */
class PageLayoutTest : AppTest() {
    @Test
    fun theTilesAndCardsShowAndTakeTheUserWhereTheyPoint() {
        // Base address that each area's url attribute points into for its page JSON.
        val base = "${ContentAreasChurch.BASE}/2030"
        // The info document gains a floatingGiveButton element by replacing its closing church
        // tag, and home.json also sets showFloatingGiveButton.
        serve(mapOf(
            ContentAreasChurch.infoPath("2030") to ContentAreasChurch.info("2030", "Hillside Chapel", """
      <a type="pagelayout" id="home" name="Home" lname="Welcome" icon="cl:home" url="$base/home.json"/>
      <a type="pagelayout" id="discover" name="Discover" lname="Discover" icon="cl:heart" url="$base/discover.json"/>
      <a type="event" id="events" name="Events" lname="Upcoming events" icon="cl:calendar"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>""").replace("</church>", """  <floatingGiveButton showFloatingButton="true" buttonIcon="fa:f004"/>
</church>"""),
            "apps.serviceapps.example/api/v1/churches/2030/home.json" to """{"updated": "2026-12-14T09:00:00Z",
  "pageHeader": {"pageHeaderType": "Single", "banners": []},
  "mainMenu": {"menuType": "Stacked", "backgroundScreenColor": "#FFFFFF", "showFloatingGiveButton": true,
    "defaults": {"stackedTileSize": "Half", "backgroundColor": "#1B5E20", "textColor": "#FFFFFF"},
    "overrides": {"iconColor": "#FFC107"},
    "items": [
      {"title": "Watch the Advent talk", "gotoType": "Video", "gotoUrl": "https://vimeo.com/76979871", "stackedTileSize": "Full"},
      {"title": "What is on", "gotoType": "Area", "areaId": "events", "icon": "cl:calendar", "iconColor": "#000000"},
      {"title": "Coming soon", "gotoType": "Somewhere"},
      {"title": "Old tile", "gotoType": "Area", "areaId": "events", "disabled": true}
    ]}}""",
            "apps.serviceapps.example/api/v1/churches/2030/discover.json" to """{"updated": "2026-12-14T09:00:00Z",
  "pageHeader": {"pageHeaderType": "Single", "banners": []},
  "mainMenu": {"menuType": "FeaturedContent", "backgroundScreenColor": "#FFFFFF",
    "defaults": {"textColor": "#000000", "labelColor": "#FFFFFF", "labelOpacity": 1},
    "items": [
      {"title": "This week", "gotoType": "None",
       "featuredContentDisplayInfo": {"displayType": "Cards", "showTitle": true, "showDate": false},
       "children": [
         {"title": "Carols by candlelight", "textContent": "Sunday at six, in the church.", "gotoType": "Area", "areaId": "events"},
         {"title": "Community lunch", "textContent": "Everyone is welcome in the hall.", "gotoType": "Area", "areaId": "events"},
         {"title": "Choir practice", "textContent": "Thursdays at seven.", "gotoType": "None"},
         {"title": "Watch the carols", "textContent": "Last year's service.", "gotoType": "Video",
          "gotoUrl": "https://www.facebook.com/gracespringfield/videos/1234567890/"}
       ]}
    ]}}""",
            "apps.serviceapps.example/api/v1/churches/2030/events.xml" to """<?xml version="1.0" encoding="utf-8"?>
<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed" xml:base="$base/">
  <updated>2026-12-14T09:00:00Z</updated>
  <entry c:id="ev-carols">
    <title>Carols by candlelight</title>
    <published>2026-12-14T09:00:00Z</published>
    <summary>Carols and readings for the whole family.</summary>
    <c:event start="2026-12-20T18:00:00Z" end="2026-12-20T19:30:00Z" isHomeLocation="true"/>
  </entry>
  <entry c:id="ev-lunch">
    <title>Community lunch</title>
    <published>2026-12-10T12:00:00Z</published>
    <summary>Our monthly lunch in the church hall.</summary>
    <c:event start="2027-01-10T12:30:00Z" end="2027-01-10T14:00:00Z" isHomeLocation="true"/>
  </entry>
</feed>
"""))
        val (screens, first) = AppHost.launchChurch("2030")
        // Only three tiles are expected: Old tile is disabled and must stay hidden, while Coming
        // soon is listed despite its gotoType Somewhere.
        val tiles = listOf("Watch the Advent talk", "What is on", "Coming soon")
        AppHost.run(10_000) { AppHost.texts(first).containsAll(tiles) }
        // True when any shown view in the activity's window has the give button's id.
        fun giveShown(activity: Activity) = AppHost.shown(activity.window.decorView) { it.id == R.id.fabGiveFloatButton }.isNotEmpty()
        assertTrue(giveShown(first))
        // the page, refreshed unchanged, keeps its give button when the screen is made again
        AppHost.pullToRefresh(first)
        // The refresh counts as done once home.json has been fetched a second time; the extra
        // second lets the unchanged page settle before the screen is remade.
        AppHost.run(5_000) { requests("/api/v1/churches/2030/home.json").size == 2 }
        AppHost.run(1_000)
        // screens.turn gives back a new activity for the same church, so every later check uses
        // church rather than first.
        val church = screens.turn(first)
        AppHost.run(10_000) { AppHost.texts(church).containsAll(tiles) }
        assertTrue(giveShown(church))
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(tiles))
        assertTrue("Old tile" !in AppHost.texts(church))
        // the menu's icon colour overrides the tile's own
        val whatIsOn = AppHost.shown(church.window.decorView) { it.findViewById<View>(R.id.icon)?.isShown == true && "What is on" in AppHost.texts(it) }.last()
        assertEquals(PorterDuffColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_IN), whatIsOn.findViewById<ImageView>(R.id.icon).colorFilter)

        // a video tile plays the video in the web player of its site
        AppHost.tap(church, "Watch the Advent talk")
        // The video tile opens VideoPlayerActivity, whose only web page must be the vimeo player
        // address for the same video number.
        var player = screens.reach<VideoPlayerActivity>()
        AppHost.run(5_000) { ContentAreasChurch.webPages(player).isNotEmpty() }
        assertEquals(listOf("https://player.vimeo.com/video/76979871"), ContentAreasChurch.webPages(player))
        screens.back()
        // Back must return to the very same church activity.
        assertSame(church, screens.front)

        AppHost.tap(church, "Discover")
        // The fourth card, Watch the carols, is checked only after the row is scrolled.
        val cards = listOf("This week", "Carols by candlelight", "Sunday at six, in the church.", "Community lunch", "Choir practice")
        AppHost.run(10_000) { AppHost.texts(church).containsAll(cards) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(cards))
        assertTrue(ContentAreasChurch.seen(church, "Carols by candlelight"))

        // the cards scroll sideways; the last one plays its video, a card pointing at an area opens it
        church.findViewById<HorizontalScrollView>(R.id.cardsScroll).apply { scrollTo(getChildAt(0).width, 0) }
        AppHost.run(500)
        assertTrue(ContentAreasChurch.seen(church, "Watch the carols"))
        AppHost.tap(church, "Watch the carols")
        player = screens.reach<VideoPlayerActivity>()
        AppHost.run(5_000) { ContentAreasChurch.webPages(player).isNotEmpty() }
        // A Facebook video plays through Facebook's video plugin page, with the original address
        // as its href.
        assertEquals(listOf("https://www.facebook.com/plugins/video.php?href=https://www.facebook.com/gracespringfield/videos/1234567890/"),
            ContentAreasChurch.webPages(player))
        screens.back()

        // This card's area is events, whose lname, Upcoming events, must show along with the lunch
        // entry from the Atom feed.
        AppHost.tap(church, "Community lunch")
        AppHost.run(10_000) { "Upcoming events" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Upcoming events", "Community lunch")))
    }
}
