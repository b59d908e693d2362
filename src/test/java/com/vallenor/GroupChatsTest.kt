/*
 * Drives the chat screens for a member signed in at church 1001, with GroupsChurch supplying the
 * served answers and each test adding or replacing some through extra. Most tests call
 * startSignedIn, then openRoom (Groups tab, then chats button, then the room), and then act inside
 * the room. top compares on-screen vertical positions to check message order, and requests(path)
 * reads back what the app sent so bodies and headers can be checked. The tests cover, in turn:
 * sending a message, an injected push, events published to the realtime service's HTTP trigger for
 * the room's private channel, typed mentions, and a photo stored on another host.
 */
package com.vallenor

import android.app.Activity
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.vallenor.library.ChurchActivity
import com.vallenor.library.features.common.chats.ChatBoxMentionTextField
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.Channels
import java.net.HttpURLConnection
import java.net.URL

/** Jobs 27 and 51: the group chats of a signed-in member, a message published live to an open room, mentions, a photo, and a chat push. */
class GroupChatsTest : AppTest() {
    /**
     * In the map sum inside answers, extra is added last, so any key it shares with the defaults
     * replaces that default.
     */
    private fun startSignedIn(extra: Map<String, String> = emptyMap()): Pair<AppHost.Screens, ChurchActivity> {
        serve(GroupsChurch.answers(extra))
        return AppHost.startSignedIn(GroupsChurch.CHURCH, GroupsChurch.SESSION)
    }

    /** Where the text shows on the screen, from the top. */
    private fun top(activity: Activity, text: String): Int {
        // Walks the tree depth-first and skips a hidden view together with its whole subtree. It
        // returns the first shown TextView whose text equals the wanted text exactly.
        // firstNotNullOfOrNull stops at the first child subtree that yields a match.
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // getLocationOnScreen fills the array as [x, y], and index 1 is y, so a smaller result
        // means higher on the screen. The !! fails the test if the text is not shown.
        return IntArray(2).also { find(activity.window.decorView)!!.getLocationOnScreen(it) }[1]
    }

    /** Opens the chat list from the Groups tab, then the Young Adults room, until its messages show. */
    private fun openRoom(screens: AppHost.Screens, church: ChurchActivity): Activity {
        val menu = church.findViewById<BottomNavigationView>(R.id.menu)
        // The Groups item is found by its title rather than its position. single fails if no item,
        // or more than one, carries that title.
        menu.findViewById<View>((0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == "Groups" }.itemId).performClick()
        AppHost.run(15_000) { church.findViewById<View>(R.id.menu_peoplegroups_chats) != null }
        church.findViewById<View>(R.id.menu_peoplegroups_chats).performClick()
        val chats = screens.reach<ChatsActivity>()
        AppHost.run(10_000) { "Young Adults" in AppHost.texts(chats) }
        assertTrue(AppHost.texts(chats).containsAll(listOf("Messages", "Young Adults", "See you on Friday")))

        AppHost.tap(chats, "Young Adults")
        // The room is also a ChatsActivity, so the condition excludes the list instance. follow
        // waits for a different activity to appear.
        val room = screens.follow(10_000) { it != chats && it is ChatsActivity }!!
        AppHost.run(10_000) { "Who is coming on Friday?" in AppHost.texts(room) }
        return room
    }

    @Test
    fun theChatListOpensARoomWithItsMessagesWhereAMessageIsSent() {
        val (screens, church) = startSignedIn()
        val room = openRoom(screens, church)
        assertTrue(AppHost.texts(room).containsAll(listOf("Young Adults", "Ben Ortiz", "Ann Lee",
            "Who is coming on Friday?", "I will bring snacks", "See you on Friday")))
        // the newest message at the bottom
        assertTrue(top(room, "Who is coming on Friday?") < top(room, "I will bring snacks"))
        assertTrue(top(room, "I will bring snacks") < top(room, "See you on Friday"))

        room.findViewById<EditText>(R.id.text_input).setText("Count me in")
        AppHost.tap(room, "Send")
        AppHost.run(10_000) { "Count me in" in AppHost.texts(room) }
        assertTrue(top(room, "See you on Friday") < top(room, "Count me in"))
        // The POST body is compared exactly. The served POST answer returns message m4 with the
        // same text.
        assertEquals("""{"data":{"text_message":"Count me in"}}""", requests("/v2/organizations/o1/groups/g1/messages").single { it.method == "POST" }.body)
    }

    @Test
    fun aChatPushIsShownAndOpensItsRoom() {
        // The pushed message m5 is appended to the served message list. When the room is opened
        // from the push, it loads m5 from the server after the three older messages.
        val pushed = """{"id":"m5","chat_id":"g1","user_id":"p2","text_message":"Are we still on?","created_at":"2026-12-16 09:00:00+00:00"}"""
        val (screens, church) = startSignedIn(mapOf("${GroupsChurch.CHATS}/groups/g1/messages.GET" to
            """{"data_source":"breeze","data":[${(GroupsChurch.messages + pushed).joinToString(",")}]}"""))
        // the chats are known once the user's session is restored
        AppHost.run(15_000) { requests("/v2/organizations/o1/me/groups/activity").isNotEmpty() }
        AppHost.run(3_000)

        FirebaseHost.message(mapOf("type" to "chat-message", "chat_id" to "g1", "message_id" to "m5",
            "created_at" to "2026-12-16T09:00:00Z", "title" to "Young Adults", "message" to "Ben Ortiz: Are we still on?"))
        // single requires exactly one notification to have been posted.
        val shown = shadowOf(church.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("chats", shown.channelId)
        assertEquals("Young Adults", shadowOf(shown).contentTitle)
        assertEquals("Ben Ortiz: Are we still on?", shadowOf(shown).contentText)

        // Sending the notification's content intent must open the room itself. The test never
        // opens the chat list here.
        shown.contentIntent.send()
        val room = screens.reach<ChatsActivity>()
        AppHost.run(10_000) { "Are we still on?" in AppHost.texts(room) }
        assertTrue(AppHost.texts(room).containsAll(listOf("Young Adults", "See you on Friday", "Are we still on?")))
        assertTrue(top(room, "See you on Friday") < top(room, "Are we still on?"))
    }

    @Test
    fun aMessagePublishedToTheOpenRoomShowsThere() {
        val (screens, church) = startSignedIn()
        val room = openRoom(screens, church)
        // the room's channel authorized by the app services, and subscribed at the realtime service
        AppHost.run(10_000) { requests("/v2/organizations/o1/groups/chat/auth").any { "private-chat-g1" in it.body } }
        // the app services publish Ben's new message through the realtime service's HTTP trigger; published again
        // until the room has it, as the room's subscription completes at a time the test can't see
        val message = """{"id":"m6","chat_id":"g1","user_id":"p2","thub_user_id":"u2","text_message":"Running late, save me a seat",""" +
            """"created_at":"2026-12-15 19:30:00+00:00"}"""
        // Posts a JSON body with name, channel and data fields to the trigger URL for the app id
        // in Channels. The data value is the message JSON passed as a string, and the function
        // returns the HTTP status code.
        fun publish(event: String = "new_message", data: String = message): Int {
            val trigger = URL("https://api-us2.pusher.com/apps/${Channels.APP_ID}/events").openConnection() as HttpURLConnection
            trigger.requestMethod = "POST"
            trigger.doOutput = true
            trigger.setRequestProperty("Content-Type", "application/json")
            trigger.outputStream.use { it.write(Gson().toJson(mapOf("name" to event, "channel" to "private-chat-g1", "data" to data)).toByteArray()) }
            return trigger.responseCode
        }
        // Each pass asserts that the trigger answered 200 and then waits up to 1 s for the text.
        // assertTrue needs the outer run to report success within 20 s.
        assertTrue(AppHost.run(20_000) {
            assertEquals(200, publish())
            AppHost.run(1_000) { "Running late, save me a seat" in AppHost.texts(room) }
        })
        AppHost.screenshot(room, "chat-room-live-message")
        assertTrue(top(room, "See you on Friday") < top(room, "Running late, save me a seat"))

        // Ben edits it: the same message, its new text in its place
        assertEquals(200, publish("edited_message", message.replace("Running late, save me a seat", "Running late, start without me")
            .replace("}", ""","updated_at":"2026-12-15 19:35:00+00:00"}""")))
        AppHost.run(10_000) { "Running late, start without me" in AppHost.texts(room) }
        // The failure message is the list of texts on screen; after the edit, the old text must be
        // gone.
        assertTrue(AppHost.texts(room).toString(), "Running late, start without me" in AppHost.texts(room) && "Running late, save me a seat" !in AppHost.texts(room))
        assertTrue(top(room, "See you on Friday") < top(room, "Running late, start without me"))

        // two more, one right after the other, both reaching the app before its screen takes the first: both show
        assertEquals(200, publish(data = message.replace("m6", "m7").replace("Running late, save me a seat", "Parking is full")))
        assertEquals(200, publish(data = message.replace("m6", "m8").replace("Running late, save me a seat", "Use the side door")))
        // Blocks the test thread without running the app's main loop, so both events can reach the
        // app before its screen handles the first.
        Thread.sleep(2_000)
        AppHost.run(10_000) { AppHost.texts(room).containsAll(listOf("Parking is full", "Use the side door")) }
        assertTrue(AppHost.texts(room).toString(), AppHost.texts(room).containsAll(listOf("Running late, start without me", "Parking is full", "Use the side door")))
    }

    @Test
    fun membersAreMentionedFromTheChatBox() {
        val (screens, church) = startSignedIn()
        val room = openRoom(screens, church)
        val box = room.findViewById<ChatBoxMentionTextField>(R.id.text_input)
        box.requestFocus()
        // Inserts one character at a time at the cursor and lets the app run 100 ms after each
        // one. This way the mention handling sees every intermediate state of the text.
        fun type(text: String) = text.forEach { box.text!!.insert(box.selectionEnd, it.toString()); AppHost.run(100) }
        fun offered(): List<String> = AppHost.texts(room.findViewById<View>(R.id.mentions_card_view))

        type("Hi @a")
        // Only the member whose name starts with "a" matches "@a".
        assertEquals(listOf("Ann Lee"), offered())
        // a second '@' ends that mention; a new one starts afresh
        type("@ @b")
        assertEquals(listOf("Ben Ortiz"), offered())
        // a keyboard that rewrites the word being composed, "b" to "be"
        box.text!!.replace(box.selectionEnd - 1, box.selectionEnd, "be")
        AppHost.run(100)
        assertEquals(listOf("Ben Ortiz"), offered())
        type(" ")
        // Picking the offer turned "@be" into "@BenOrtiz " and the typed space follows it, which
        // gives two spaces. "@a" was never picked, so it stays plain text.
        assertEquals("Hi @a@ @BenOrtiz  ", box.text.toString())

        // an edit before every '@' leaves the mention as it is
        box.text!!.delete(0, 1)
        AppHost.run(100)
        assertEquals("i @a@ @BenOrtiz  ", box.text.toString())
        // The picked mention is kept by its people id, p2, and survives the edit at the start of
        // the text.
        assertEquals(listOf("p2"), box.payload.currentMentionIds)
    }

    @Test
    fun aPhotoOnAnotherHostIsShownAndSavedWithoutTheMembersToken() {
        // Photo message m0 comes before the three default messages, and its media url is on a host
        // other than the app's services.
        val photo = """{"id":"m0","chat_id":"g1","user_id":"p2","text_message":"The flyer","created_at":"2026-12-15 16:00:00+00:00",""" +
            """"media":[{"source":"uploaded","url":"https://company.example/files/flyer.jpg","type":"image/jpeg"}]}"""
        val (screens, church) = startSignedIn(mapOf(
            "${GroupsChurch.CHATS}/groups/g1/messages.GET" to """{"data_source":"breeze","data":[${(listOf(photo) + GroupsChurch.messages).joinToString(",")}]}""",
            // another host, which asks for credentials
            "company.example/files/flyer.jpg.GET.401" to "{}"))
        val room = openRoom(screens, church)
        AppHost.run(5_000) { AppHost.shown(room.window.decorView) { it.id == R.id.media }.isNotEmpty() }
        AppHost.shown(room.window.decorView) { it.id == R.id.media }.single().performClick()
        val viewer = screens.reach<ChatImageViewerActivity>()
        // Waits for at least three requests for the photo. The count reached is then the baseline
        // for checking the download.
        AppHost.run(10_000) { requests("/files/flyer.jpg").size >= 3 }
        val shown = requests("/files/flyer.jpg").size
        viewer.findViewById<View>(R.id.downloadButton).performClick()
        // Saving must make at least one more request for the photo beyond the baseline.
        AppHost.run(5_000) { requests("/files/flyer.jpg").size > shown }
        AppHost.run(2_000)

        assertTrue(requests("/files/flyer.jpg").size > shown)
        // None of the photo requests may carry an authorization header. On failure the assertion
        // message lists every request's headers.
        assertTrue(requests("/files/flyer.jpg").map { it.headers }.toString(), requests("/files/flyer.jpg").none { "authorization" in it.headers })
    }
}
