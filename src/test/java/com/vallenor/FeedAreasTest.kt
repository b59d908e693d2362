/*
 * Opens the test church with its feeds served and checks four content areas through the screen.
 * These are the home news feed with its banner, the events list with an event's calendar intent,
 * the blog with its browser links, and the sermon detail with its buttons. Each test starts from
 * open, taps through the bottom menu or the More list, and waits for the expected text. It then
 * reads the views and the intents the app started.
 */
package com.vallenor

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 13 to 16: the news feed, the events with an event's detail and "Add to calendar", the blog, the sermons (podcasts). */
class FeedAreasTest : AppTest() {
    /**
     * Waits until "Choir evening" shows. That text is in the home area's news feed, so each test
     * starts with the first area loaded.
     */
    private fun open(feeds: Map<String, String> = ContentChurch.feeds): ChurchActivity {
        serve(feeds)
        val (_, church) = AppHost.launchChurch(ContentChurch.ID)
        AppHost.run(10_000) { "Choir evening" in AppHost.texts(church) }
        return church
    }

    /**
     * The assertion message is the full text list, so a failure prints what the screen actually
     * showed.
     */
    private fun shows(church: ChurchActivity, vararg texts: String) =
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(texts.toList()))

    @Test
    fun theNewsFeedListsTheChurchNewsAndOpensAnEntryInItsArea() {
        val banner = "/api/v1/churches/1001/images/banner.png"
        // Adds a banner image to the info's appImages by text replacement and leaves every other
        // document unchanged.
        val church = open(ContentChurch.feeds(mapOf("info.xml" to
            ContentChurch.info.replace("<appImages>", """<appImages><img type="banner" url="https://${ContentChurch.HOST}$banner"/>"""))))
        shows(church, "Hillside news", "Choir evening", "Waiting well in Advent", ContentChurch.HOPE)
        // the church's banner above the news, across the screen
        val image = church.findViewById<View>(R.id.app_bar).findViewById<ImageView>(R.id.banner)
        AppHost.run(10_000) { image.isShown && image.drawable != null }
        assertTrue(image.isShown && image.drawable != null)
        // The banner must span the full screen width.
        assertEquals(church.window.decorView.width, image.width)
        // The banner image is fetched exactly once.
        assertEquals(1, requests(banner).size)
        // an entry of an area the church does not have is left out
        assertFalse(AppHost.texts(church).any { "no longer has" in it })

        AppHost.tap(church, ContentChurch.HOPE)
        // "Hebrews 6: …" is only in sermons.xml, whose request is counted below. The news entry
        // has a different summary, so this text shows the detail came from the sermons feed.
        AppHost.run(10_000) { "Hebrews 6: an anchor for the soul." in AppHost.texts(church) }
        shows(church, ContentChurch.HOPE, "Hebrews 6: an anchor for the soul.")
        assertEquals(1, requests(ContentChurch.PATH + "sermons.xml").size)
    }

    @Test
    fun theEventsListOpensAnEventThatGoesToTheCalendar() {
        val church = open()
        Taps.tapMenu(church, "Events")
        AppHost.run(10_000) { "What's on" in AppHost.texts(church) && "Choir evening" in AppHost.texts(church) }
        // the event with a broken image link is listed all the same, the next one further down
        shows(church, "What's on", "Choir evening")
        val list = church.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        // Scrolling by one list height brings the second event into view so it can be tapped.
        list.scrollBy(0, list.height)
        AppHost.run(5_000) { "New year walk" in AppHost.texts(church) }

        AppHost.tap(church, "New year walk")
        AppHost.run(10_000) { "Lake car park" in AppHost.texts(church) }
        shows(church, "New year walk", "Lake car park", "Add to calendar")
        AppHost.tap(church, "Add to calendar")
        AppHost.run(1_000)
        // Robolectric records started intents instead of launching them; nextStartedActivity takes
        // the next one recorded.
        val calendar = shadowOf(church.application).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.data)
        assertEquals("New year walk", calendar.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Lake car park", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        // 2027-01-02 10:00 to 13:00 UTC
        assertEquals(1798884000000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        // The two times differ by 10,800,000 ms, which is the event's three hours.
        assertEquals(1798894800000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
    }

    @Test
    fun theBlogListsItsPostsAndOpensOneInTheBrowser() {
        val church = open()
        ContentChurch.tapMore(church, "Pastor's blog")
        AppHost.run(10_000) { "Harvest thanks" in AppHost.texts(church) }
        shows(church, "Pastor's blog", "Waiting well in Advent", "Ruth Bell", "Harvest thanks", "Sam Ortiz")

        // a post without a link opens nothing
        AppHost.tap(church, "Harvest thanks")
        AppHost.run(1_000)
        // Null here means that tapping the post with no link started no activity.
        assertEquals(null, shadowOf(church.application).nextStartedActivity)

        AppHost.tap(church, "Waiting well in Advent")
        AppHost.run(1_000)
        val browser = shadowOf(church.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://blog.hillside.example/advent", browser.dataString)
    }

    @Test
    fun theSermonsListOpensASermonWithWhatItOffers() {
        val church = open()
        Taps.tapMenu(church, "Sermons")
        AppHost.run(10_000) { "Light in the dark" in AppHost.texts(church) }
        shows(church, "Sunday sermons", ContentChurch.HOPE, "Light in the dark", "Welcome Sunday")

        // a sermon without a recording can be neither played nor downloaded
        AppHost.tap(church, "Welcome Sunday")
        AppHost.run(10_000) { "A service without a recording." in AppHost.texts(church) }
        assertFalse(church.findViewById<View>(R.id.playButton).isEnabled)
        assertFalse(church.findViewById<View>(R.id.downloadButton).isEnabled)

        // Back returns from the sermon detail to the list for the next tap.
        church.onBackPressed()
        AppHost.run(5_000) { "Light in the dark" in AppHost.texts(church) }
        AppHost.tap(church, "Light in the dark")
        AppHost.run(10_000) { "John 1, read slowly." in AppHost.texts(church) }
        shows(church, "Light in the dark", "John 1, read slowly.", "Play")
        // The author name comes from the sermon's author element.
        assertEquals("Ruth Bell", church.findViewById<TextView>(R.id.authorName).text.toString())
        assertTrue(church.findViewById<View>(R.id.playButton).isEnabled)
        assertTrue(church.findViewById<View>(R.id.downloadButton).isEnabled)
    }
}
