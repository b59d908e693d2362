/*
 * Runs the app at a church whose info document declares a floating give button and a give area,
 * and checks where each giving control leads. The test serves the info and recent documents,
 * launches the church and waits for the feed entry's title as a sign the home screen has loaded.
 * It then clicks through the button's menu and the More list. After each click it reads the
 * started intent from the application's shadow, so the reads must follow the order of the clicks.
 */
package com.vallenor

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 39: the floating give button offers text-to-give and the give page, and the Give area opens the give page. */
class GivingTest : AppTest() {
    /**
     * The feed's xml:base is built from ChurchInfoXml.ID so it points at this church. Its single
     * entry's title is the text the test waits for before touching the button.
     */
    private val recent = """<?xml version="1.0" encoding="utf-8"?>
<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed" xml:base="https://apps.serviceapps.example/api/v1/churches/${ChurchInfoXml.ID}/">
  <updated>2026-12-14T09:00:00Z</updated>
  <entry c:contentType="blog" c:id="b-1" areaId="home">
    <title>Christmas appeal</title>
    <published>2026-12-14T09:00:00Z</published>
    <summary>Our appeal this year supports the food bank.</summary>
  </entry>
</feed>
"""

    @Test
    fun theGiveButtonAndAreaOpenTheGivingPages() {
        // The give area's url has spaces on both sides, which lets the test check that the address
        // is trimmed before it is opened. The text-to-give number contains spaces and a plus sign.
        serve(mapOf(
            "${ChurchInfoXml.PATH}/info.xml" to ChurchInfoXml.of("""
      <a type="home" id="home" name="Home" lname="Welcome" icon="cl:home"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="more" id="more" name="More" lname="More" icon="cl:ellipsis"/>
      <a type="link" id="newsletter" name="Newsletter" lname="Newsletter" icon="cl:home" url="https://www.st-brendans.example/newsletter"/>
      <a type="link" id="rota" name="Rota" lname="Rota" icon="cl:home" url="https://www.st-brendans.example/rota"/>
      <a type="give" id="give" name="Give" lname="Give" icon="cl:home" url=" https://give.example/st-brendans/once "/>
      <a type="link" id="map" name="Parish map" lname="Parish map" icon="cl:home" url="https://www.st-brendans.example/map"/>""", """
  <floatingGiveButton showFloatingButton="true" buttonIcon="fa:f004" textToGiveLabel="Text to give" floatingButtonGiveLabel="Give online"
      textToGiveNumber="+353 87 555 0199" floatingButtonGiveURL="https://give.example/st-brendans" givingTabURL="https://give.example/st-brendans/tab" giveAreaId="give"/>"""),
            "${ChurchInfoXml.PATH}/recent.xml" to recent,
        ))
        // launchChurch returns a pair of the screens and the church activity; only the church
        // activity is used here.
        val (_, church) = AppHost.launchChurch(ChurchInfoXml.ID)
        AppHost.run(10_000) { "Christmas appeal" in AppHost.texts(church) }
        val give = church.findViewById<View>(R.id.fabGiveFloatButton)
        // isShown is true only when the view and all of its ancestors are visible, so this
        // confirms that showFloatingButton took effect.
        assertTrue(give.isShown)

        // the give button opens its menu: text-to-give and the give page, each a label and a button
        give.performClick()
        AppHost.run(1_000)
        assertEquals("Text to give", church.findViewById<TextView>(R.id.fabTextLabel).text.toString())
        assertEquals("Give online", church.findViewById<TextView>(R.id.fabNavigatorLabel).text.toString())
        church.findViewById<View>(R.id.fabTextLabel).performClick()
        // nextStartedActivity hands back the oldest intent that has not yet been read, and each
        // read consumes it.
        val text = shadowOf(church.application).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, text.action)
        // The intent data carries the number's spaces and plus sign in encoded form. Uri.decode
        // turns them back so the result can be compared with the number as configured.
        assertEquals("smsto:+353 87 555 0199", Uri.decode(text.data.toString()))
        church.findViewById<View>(R.id.fabNavigator).performClick()
        AppHost.run(1_000)
        // The navigator button opens floatingButtonGiveURL, not givingTabURL.
        assertEquals("https://give.example/st-brendans", shadowOf(church.application).nextStartedActivity.data.toString())

        // the Give area of the More list, its address written with spaces around it, opens the give page too
        AppHost.tap(church, "More")
        AppHost.run(5_000) { "Give" in AppHost.texts(church) }
        AppHost.tapRow(church, "Give")
        AppHost.run(1_000)
        val page = shadowOf(church.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The expected address has no surrounding spaces, although the info document wrote it with
        // a space on each side.
        assertEquals("https://give.example/st-brendans/once", page.data.toString())
    }
}
