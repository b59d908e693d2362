/*
 * Checks the alerts inbox: it lists the church's alerts, opens one, which then shows as read, and
 * marks all alerts read through a confirmation dialog. The stub serves an info file with an Inbox
 * tab and an Atom feed of three alerts. Read state is checked through the unread dots of the list
 * rows, which a helper collects by walking the list's views. Each step waits on what the screen
 * shows before the dots are checked.
 */
package com.vallenor

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.vallenor.library.ChurchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Job 22: the alerts inbox lists the church's alerts, opens one, which is then read, and marks them all read. */
class AlertsInboxTest : AppTest() {
    /**
     * The three entries are listed newest first, each with its own c:id. One of them carries an
     * image link that is no URL, and another carries an alternate link to a web page.
     */
    private val alerts = """<?xml version="1.0" encoding="utf-8"?>
<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed" xml:base="https://apps.serviceapps.example/api/v1/churches/${ChurchInfoXml.ID}/">
  <updated>2026-12-14T09:00:00Z</updated>
  <entry c:id="al-choir">
    <title>Choir practice moves to Thursday</title>
    <published>2026-12-12T09:00:00Z</published>
    <content>Practice is on Thursday at 7 pm this week only.</content>
  </entry>
  <entry c:id="al-car-park">
    <title>Car park closed on Sunday</title>
    <published>2026-12-11T09:00:00Z</published>
    <content>Please park on Harbour Road while the surface is relaid.</content>
    <link type="image/png" href="picture:car-park.png"/>
  </entry>
  <entry c:id="al-food-bank">
    <title>Food bank needs volunteers</title>
    <published>2026-12-10T09:00:00Z</published>
    <content>Two more helpers are needed on Friday mornings.</content>
    <link rel="alternate" href="https://www.st-brendans.example/food-bank"/>
  </entry>
</feed>
"""

    /** The unread dot of each alert of the list, top to bottom. */
    private fun unreadDots(church: ChurchActivity): List<Int> {
        val dots = ArrayList<Int>()
        fun walk(v: View) {
            // There is no isShown check here, so dots hidden as INVISIBLE are still collected;
            // this is what lets read rows show up in the result.
            if (v.id == R.id.readStatus) dots.add(v.visibility)
            // The walk is depth-first, parent before children, so the dots come out in the child
            // order of the list.
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Starting at the recycler view keeps any readStatus views outside the list out of the
        // result.
        walk(church.findViewById(R.id.itemsRecyclerView))
        return dots
    }

    @Test
    fun theInboxListsTheAlertsOpensOneAndMarksThemAllRead() {
        serve(mapOf(
            "${ChurchInfoXml.PATH}/info.xml" to ChurchInfoXml.of("""
      <a type="home" id="home" name="Home" lname="Welcome" icon="cl:home"/>
      <a type="alert" id="inbox" name="Inbox" lname="Messages" icon="cl:home"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>"""),
            "${ChurchInfoXml.PATH}/alerts.xml" to alerts,
        ))
        val (_, church) = AppHost.launchChurch(ChurchInfoXml.ID)
        AppHost.run(5_000) { "Inbox" in AppHost.texts(church) }

        AppHost.tap(church, "Inbox")
        AppHost.run(10_000) { "Food bank needs volunteers" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Messages",
            "Choir practice moves to Thursday", "Car park closed on Sunday", "Food bank needs volunteers",
            "Please park on Harbour Road while the surface is relaid.")))
        // All three alerts start unread.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), unreadDots(church))

        // the alert whose image link is no URL opens all the same, and is read from then on
        AppHost.tap(church, "Car park closed on Sunday")
        // The first title of the list disappearing shows that the detail screen has replaced the
        // list.
        AppHost.run(5_000) { "Choir practice moves to Thursday" !in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf(
            "Car park closed on Sunday", "Please park on Harbour Road while the surface is relaid.")))
        church.onBackPressedDispatcher.onBackPressed()
        AppHost.run(5_000) { "Food bank needs volunteers" in AppHost.texts(church) }
        // Only the opened car park alert, second in the list, has lost its dot.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.VISIBLE), unreadDots(church))

        // Mark all read asks for confirmation first, and the positive button of the latest dialog
        // confirms it.
        church.findViewById<View>(R.id.menu_alerts_mark_all_read).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(5_000) { unreadDots(church).all { it == View.INVISIBLE } }
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), unreadDots(church))
    }
}
