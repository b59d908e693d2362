/*
 * Checks the About us screen of a launched church app: its text, its map and its two buttons. The
 * stub church info lists four tabs and a contact block with a blank state. The test taps About and
 * waits for the church name. It then taps each button and reads the activity that the button
 * starts from the shadow application.
 */
package com.vallenor

import android.content.Intent
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 33: About us shows the church's details, and its buttons call the church and open its website. */
class AboutUsTest : AppTest() {
    @Test
    fun aboutUsShowsTheChurchAndItsButtonsCallAndOpenTheWebsite() {
        serve(mapOf(
            "${ChurchInfoXml.PATH}/info.xml" to ChurchInfoXml.of("""
      <a type="home" id="home" name="Home" lname="Welcome" icon="cl:home"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>""", """
  <contact>
    <address1>2 Quay Street</address1>
    <city>Galway</city>
    <state> </state>
    <postal>H91 X2Y3</postal>
    <country>IE</country>
    <phone>+353 91 555 0100</phone>
    <email>office@st-brendans.example</email>
  </contact>
  <services name="Service times" shortName="Services">
    <service day="Sunday" start="10:00" end="11:00" title="Parish Mass"/>
  </services>"""),
        ))
        val (_, church) = AppHost.launchChurch(ChurchInfoXml.ID)
        // Waits up to five seconds, running the looper between checks, until the About tab shows.
        AppHost.run(5_000) { "About" in AppHost.texts(church) }

        AppHost.tap(church, "About")
        AppHost.run(5_000) { "St Brendan's Church" in AppHost.texts(church) }
        // the blank state is left out of the address
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("About us", "St Brendan's Church",
            "2 Quay Street\nGalway, H91 X2Y3, IE", "Call us", "Services", "Visit our website",
            "A parish church by the harbour. Morning prayer, Sunday worship and a food bank on Fridays.")))
        // the map of the church's place (Google's map, which this host does not draw) follows
        val map = church.findViewById<ViewGroup>(R.id.mapContainer)
        // Waits up to two seconds for the map container to get a child view.
        AppHost.run(2_000) { map.childCount > 0 }
        assertTrue(map.isShown && map.childCount > 0)

        AppHost.tap(church, "Call us")
        val call = shadowOf(church.application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The phone text goes into the tel: URI as written, spaces included, and the dial action
        // only opens the dialer.
        assertEquals("tel:+353 91 555 0100", call.data.toString())
        AppHost.tap(church, "Visit our website")
        // Lets a second pass so that the activity started by the website tap is recorded before it
        // is read.
        AppHost.run(1_000)
        val website = shadowOf(church.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, website.action)
        assertEquals("https://www.st-brendans.example", website.data.toString())
    }
}
