/*
 * Checks the live stream area against a served church feed whose stream times are computed from
 * the clock when the test runs, so one stream is live, one starts three days later and one is
 * missing from the feed. The first test waits until the app fetches the live stream's media
 * playlist, then taps the other two areas for a countdown and a no-stream message. The second
 * serves a simulated stream with chat, signs in through the chat tab and then reads the room's
 * messages and its members panel. Each test serves its answers before launching the church, and
 * every later step reads what that activity shows.
 */
package com.vallenor

import android.view.View
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Job 26: a live stream plays, a later one counts down, a missing one says there is none, and a live stream's chat. */
class LiveStreamTest : AppTest() {
    /**
     * Formats a moment relative to now in the feed's pattern, with Z giving the zone offset; for
     * example, at(-3_600_000) is one hour before the call.
     */
    private fun at(millisFromNow: Long) =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH).format(Date(System.currentTimeMillis() + millisFromNow))

    @Test
    fun theStreamPlaysTheLaterOneCountsDownAndAMissingOneSaysSo() {
        // One hour in milliseconds. Sunday runs from an hour ago to an hour ahead, so it is live
        // now, and Carols runs from 72 to 74 hours ahead, so it is not yet live.
        val hour = 3_600_000L
        val live = "https://apps.serviceapps.example/live/2026"
        // The livestreams feed holds only ls-sunday and ls-carols, so the Retreat area's directId
        // ls-retreat matches no stream.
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
        // Waits for the media playlist request and then asserts it, so the test fails here if the
        // player never follows the master playlist.
        AppHost.run(15_000) { requests("/live/2026/low/index.m3u8").isNotEmpty() }
        assertTrue("the stream's player reads its playlists", requests("/live/2026/low/index.m3u8").isNotEmpty())

        // a stream on a later day shows its day and time where the video will be
        AppHost.tap(church, "Carols")
        // Carols starts 72 hours ahead; its day is formatted as abbreviated month, day and comma,
        // from the same clock as the feed, and the countdown text is matched on that prefix.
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

    @Test
    fun aSimulatedStreamJoinedLateStartsWhereItIsAndItsChatAsksToSignInThenShowsTheRoom() {
        // Base path of chat lc1 under organization o1; both chat answers below hang off it.
        val chats = "chat.service.example/v1/organizations/o1/chats/lc1"
        // Builds one message as the chat service returns it, stamped at the given UTC time on a
        // fixed day.
        fun message(id: String, user: String, text: String, at: String) =
            """{"id":"$id","chat_id":"lc1","user_id":"$user","text_message":"$text","created_at":"2026-12-15 $at+00:00"}"""
        // The replace gives the church organizationId o1, so the app's chat requests reach the o1
        // paths served here.
        serve(GroupsChurch.answers(mapOf(
            ContentAreasChurch.infoPath(GroupsChurch.CHURCH) to ContentAreasChurch.info(GroupsChurch.CHURCH, "Grace Community Church",
                """<a type="livestream" id="live" name="Live" lname="Sunday live" icon="cl:tv" directId="ls-sunday"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>""",
                """{"feedInfos": {"livestreams": {"count": 1, "url": "https://apps.serviceapps.example/api/v1/churches/1001/livestreams.json"}}}""")
                .replace("""organizationId="" """, """organizationId="o1" """),
            // a recorded service shown as live since ten minutes ago, with the apps chat lc1
            "apps.serviceapps.example/api/v1/churches/1001/livestreams.json" to """{"orgId": "1001", "count": 1,
  "updated": "2026-12-14T09:00:00.000000Z",
  "livestreams": [{"id": "ls-sunday", "title": "Sunday worship", "startTime": "${at(-600_000)}", "endTime": "${at(3_600_000)}",
    "simulated": true, "videoUrl": "https://vimeo.com/735190264", "enableChat": true, "appsChatId": "lc1"}]}""",
            "hub.example/auth/token/password.POST" to """{"token":"${GroupsChurch.SESSION}","user":${GroupsChurch.ANN}}""",
            "$chats.GET" to """{"data_source":"breeze","data":{"chat_id":"lc1","chat_name":"Sunday worship","chat_type":"livestream"}}""",
            "$chats/messages.GET" to """{"data_source":"breeze","data":[${message("l1", "p2", "Good morning everyone", "09:50:00")},""" +
                """${message("l2", "p5", "Singing along from home", "09:55:00")}]}""",
        )))
        val (_, church) = AppHost.launchChurch(GroupsChurch.CHURCH)
        // the player starts where the stream is now (600 s in, give or take the start)
        AppHost.run(15_000) { ContentAreasChurch.webPages(church).isNotEmpty() }
        val player = ContentAreasChurch.webPages(church).single()
        // The stream started 600 s ago, so start must be 600 to 699; the \1 backreference makes
        // the #t fragment repeat the same number of seconds.
        assertTrue(player, Regex("""https://player\.vimeo\.com/video/735190264\?start=(6\d\d)#t=\1s""").matches(player))

        // signed out, the chat tab asks to sign in
        AppHost.run(10_000) { "Join the chat" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Join the chat", "Sign in to take part in the chat.")))
        // Signed out, the login button invites the user to sign in.
        assertEquals("Sign in", church.findViewById<MaterialButton>(R.id.login_button).text.toString())
        // The form is ready once its Forgot password? link shows; only then are the email and
        // password typed.
        AppHost.run(10_000) { "Forgot password?" in AppHost.texts(church) }
        Hub.type(church, R.id.email, "ann@mail.example")
        Hub.type(church, R.id.password, "right-one")
        church.findViewById<View>(R.id.action_button).performClick()
        // The password POST answers with GroupsChurch.SESSION and Ann's user; the confirmation
        // dialog is dismissed with OK before the room is checked.
        AppHost.run(15_000) { "You are signed in." in Hub.dialogTexts() }
        Hub.tapDialog("OK")

        // signed in, the room's messages, and their authors in the members panel
        AppHost.run(15_000) { "Singing along from home" in AppHost.texts(church) }
        AppHost.screenshot(church, "livestream-chat")
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Good morning everyone", "Singing along from home")))
        val panel = church.findViewById<View>(R.id.members_panel)
        // The members panel must be laid out with a height, not only attached.
        assertTrue(panel.isShown && panel.height > 0)
        // its drawer opens on the authors
        panel.findViewById<View>(R.id.drawer_button).performClick()
        AppHost.run(2_000) { AppHost.texts(panel).isNotEmpty() }
        // The drawer must list exactly these two names, in this order.
        assertEquals(listOf("Ben O", "Eve S"), AppHost.texts(panel))
    }
}
