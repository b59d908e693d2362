/*
 * Serves a church with a pageview area and a link area whose extBrowserLink_Android is false, then
 * launches its screen. The pageview area's URL shows among the open web pages right away. Tapping
 * Visit must load the link area's URL inside the app, adding it to those pages.
 */
package com.vallenor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 31: a web page area and a link area open their pages in the app. */
class WebAndLinkAreasTest : AppTest() {
    @Test
    fun webAndLinkAreasOpenTheirPagesInTheApp() {
        serve(mapOf(
            ContentAreasChurch.infoPath("2031") to ContentAreasChurch.info("2031", "Hillside Chapel", """
      <a type="pageview" id="story" name="Story" lname="Our story" icon="cl:about" url="https://www.grace-springfield.example/story.html"/>
      <a type="link" id="visit" name="Visit" lname="Plan a visit" icon="cl:info" url="https://www.grace-springfield.example/visit.html" extBrowserLink_Android="false"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>""")))
        val (_, church) = AppHost.launchChurch("2031")
        // Waits until the first area's web page has loaded.
        AppHost.run(10_000) { ContentAreasChurch.webPages(church).isNotEmpty() }
        // At first only the pageview area's page is open; the link area's page loads only once its
        // tab is tapped.
        assertEquals(listOf("https://www.grace-springfield.example/story.html"), ContentAreasChurch.webPages(church))

        AppHost.tap(church, "Visit")
        AppHost.run(10_000) { "https://www.grace-springfield.example/visit.html" in ContentAreasChurch.webPages(church) }
        assertTrue(ContentAreasChurch.webPages(church).toString(),
            "https://www.grace-springfield.example/visit.html" in ContentAreasChurch.webPages(church))
    }
}
