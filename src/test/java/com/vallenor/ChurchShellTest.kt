/*
 * Opens church 1001 directly and waits for its home feed. It checks that the visible bottom menu
 * entries are exactly Home, Events and About. Tapping the second entry must switch to the events
 * area, mark that entry as selected, and fetch the events list once.
 */
package com.vallenor

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 5: the church's screen shows its first area, and its bottom menu opens the others. */
class ChurchShellTest : AppTest() {
    @Test
    fun theChurchScreenShowsItsHomeFeedAndTheMenuOpensTheEvents() {
        val (_, church) = AppHost.launchChurch("1001")
        AppHost.run(10_000) { "Carol service by candlelight" in AppHost.texts(church) }

        val menu = church.findViewById<BottomNavigationView>(R.id.menu)
        // Hidden items are filtered out, so the list holds only the entries a user can see, in
        // menu order.
        val titles = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
        assertEquals(listOf("Home", "Events", "About"), titles)
        assertTrue(AppHost.texts(church).containsAll(listOf("Welcome to Grace", "Carol service by candlelight", "Community lunch")))

        menu.findViewById<View>(menu.menu.getItem(1).itemId).performClick()
        AppHost.run(10_000) { AppHost.texts(church).containsAll(listOf("Upcoming events", "Community lunch")) }
        assertEquals(menu.menu.getItem(1).itemId, menu.selectedItemId)
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Upcoming events", "Community lunch")))
        assertEquals(1, requests("/api/v1/churches/1001/events.xml").size)
    }
}
