/*
 * Serves a church whose info.xml carries a block of four services. It checks how the service times
 * screen, reached through About and then Services, renders them. Each service appears as an
 * upper-case three-letter day, its title and its time, in the order served.
 */
package com.vallenor

import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 34: the service times, opened from About us, list the church's services. */
class ServiceTimesTest : AppTest() {
    @Test
    fun theServiceTimesListTheServices() {
        serve(mapOf(
            "${ChurchInfoXml.PATH}/info.xml" to ChurchInfoXml.of("""
      <a type="home" id="home" name="Home" lname="Welcome" icon="cl:home"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>""", """
  <services name="Service times" shortName="Services">
    <service day="Saturday" start="18:00" end="18:45" title="Vigil Mass"/>
    <service day="Sunday" start="10:00" end="11:00" title="Parish Mass"/>
    <service day="Sunday" start="19:00" end="19:00" title="Evening prayer"/>
    <service day="Wednesday" start="07:30" end="08:00" title="Morning prayer"/>
  </services>"""),
        ))
        val (_, church) = AppHost.launchChurch(ChurchInfoXml.ID)
        AppHost.run(5_000) { "About" in AppHost.texts(church) }
        AppHost.tap(church, "About")
        AppHost.run(5_000) { "Services" in AppHost.texts(church) }

        AppHost.tap(church, "Services")
        // The take(13) below covers the heading plus three texts for each of the four services, 1
        // + 4 × 3 = 13. Waiting for the first title makes sure the list has loaded before the
        // comparison.
        AppHost.run(5_000) { "Vigil Mass" in AppHost.texts(church) }
        // a service that starts and ends at the same time shows its start alone
        assertEquals(listOf("Service times", "SAT", "Vigil Mass", "18:00 - 18:45", "SUN", "Parish Mass", "10:00 - 11:00",
            "SUN", "Evening prayer", "19:00", "WED", "Morning prayer", "07:30 - 08:00"), AppHost.texts(church).take(13))
    }
}
