package com.vallenor

import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Job 26: a live stream plays, a later one counts down, and a missing one says there is none. */
class LiveStreamTest : AppTest() {
    private fun at(millisFromNow: Long) =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH).format(Date(System.currentTimeMillis() + millisFromNow))

    @Test
    fun theStreamPlaysTheLaterOneCountsDownAndAMissingOneSaysSo() {
        val hour = 3_600_000L
        val live = "https://apps.serviceapps.example/live/2026"
        serve(mapOf(
            ContentAreasChurch.infoPath("2026") to ContentAreasChurch.info("2026", "Hillside Chapel", """
      <a type="livestream" id="live" name="Live" lname="Sunday live" icon="cl:tv" directId="ls-sunday"/>
      <a type="livestream" id="carols" name="Carols" lname="Carols live" icon="cl:tv" directId="ls-carols"/>
      <a type="livestream" id="retreat" name="Retreat" lname="Retreat live" icon="cl:tv" directId="ls-retreat"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>""",
                """{"feedInfos": {"livestreams": {"count": 2, "url": "https://apps.serviceapps.example/api/v1/churches/2026/livestreams.json"}}}"""),
            "apps.serviceapps.example/api/v1/churches/2026/livestreams.json" to """{"orgId": "2026", "count": 2,
  "updated": "2026-12-14T09:00:00.000000Z",
  "livestreams": [
    {"id": "ls-sunday", "title": "Sunday worship", "startTime": "${at(-hour)}", "endTime": "${at(hour)}",
     "videoUrl": "$live/index.m3u8"},
    {"id": "ls-carols", "title": "Carols by candlelight", "startTime": "${at(72 * hour)}", "endTime": "${at(74 * hour)}",
     "videoUrl": "$live/carols.m3u8"}
  ]}""",
            // the stream's master playlist names its media playlist, which only an HLS player asks for
            "apps.serviceapps.example/live/2026/index.m3u8" to "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n",
            "apps.serviceapps.example/live/2026/low/index.m3u8" to
                "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:1\n#EXTINF:6.0,\nsegment1.ts\n"))
        val (_, church) = AppHost.launchChurch("2026")
        AppHost.run(15_000) { requests("/live/2026/low/index.m3u8").isNotEmpty() }
        assertTrue("the stream's player reads its playlists", requests("/live/2026/low/index.m3u8").isNotEmpty())

        // a stream on a later day shows its day and time where the video will be
        AppHost.tap(church, "Carols")
        val day = SimpleDateFormat("MMM d,", Locale.ENGLISH).format(Date(System.currentTimeMillis() + 72 * hour))
        AppHost.run(10_000) { AppHost.texts(church).any { it.startsWith(day) } }
        val countdown = AppHost.texts(church).firstOrNull { it.startsWith(day) }
        assertTrue(AppHost.texts(church).toString(), countdown != null && ContentAreasChurch.seen(church, countdown))

        // an area naming a stream the feed does not hold
        AppHost.tap(church, "Retreat")
        val none = "There is no live stream scheduled."
        AppHost.run(10_000) { ContentAreasChurch.seen(church, none) }
        assertTrue(AppHost.texts(church).toString(), ContentAreasChurch.seen(church, none))
    }
}
