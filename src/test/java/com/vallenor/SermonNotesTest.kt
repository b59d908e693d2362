/*
 * Drives one sermon-notes flow end to end. The church's info.xml is served with a notedoc area
 * next to a notes feed, and a series of taps goes from the notes list to one note's page and then
 * to its email dialog. The feed holds three items, one dated far ahead, so the list check also
 * shows that items dated after today are filtered out. Robolectric's WebView loads nothing, so the
 * test fires the page callbacks itself and then reads the last JavaScript the app evaluated.
 */
package com.vallenor

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 24: the sermon notes list the church's notes, open one's fill-in page and email the notes filled in. */
class SermonNotesTest : AppTest() {
    /**
     * This feed JSON is served as notes.xml. The third item's pubDate lies well past any run date,
     * and the listing assertion depends on that item being hidden.
     */
    private val notes = """{
  "updated": "2026-12-14T09:00:00Z",
  "items": [
    {"id": "n-advent-3", "title": "Rejoice in the Lord always", "subtitle": "Advent 3", "author": "Fr Declan",
     "pubDate": "2026-12-13T10:00:00Z", "htmlUrl": "https://www.st-brendans.example/notes/advent-3.html"},
    {"id": "n-advent-2", "title": "Prepare the way", "subtitle": "Advent 2", "author": "Fr Declan",
     "pubDate": "2026-12-06T10:00:00Z", "htmlUrl": "https://www.st-brendans.example/notes/advent-2.html"},
    {"id": "n-christmas", "title": "The Word became flesh", "subtitle": "Christmas Day", "author": "Fr Declan",
     "pubDate": "2099-12-25T10:00:00Z", "htmlUrl": "https://www.st-brendans.example/notes/christmas.html"}
  ]
}"""

    @Test
    fun theNotesListOpensANotesPageAndEmailsTheNotes() {
        serve(mapOf(
            "${ChurchInfoXml.PATH}/info.xml" to ChurchInfoXml.of("""
      <a type="home" id="home" name="Home" lname="Welcome" icon="cl:home"/>
      <a type="notedoc" id="notes" name="Notes" lname="Sermon notes" icon="cl:home"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>"""),
            "${ChurchInfoXml.PATH}/notes.xml" to notes,
        ))
        val (_, church) = AppHost.launchChurch(ChurchInfoXml.ID)
        AppHost.run(5_000) { "Notes" in AppHost.texts(church) }

        AppHost.tap(church, "Notes")
        // This waits for the second title, so both listed notes are in place before the first five
        // texts are compared.
        AppHost.run(10_000) { "Prepare the way" in AppHost.texts(church) }
        // the notes dated after today are not listed yet
        assertEquals(listOf("Sermon notes", "Rejoice in the Lord always", "Dec 13, 2026", "Prepare the way", "Dec 6, 2026"),
            AppHost.texts(church).take(5))
        assertFalse(AppHost.texts(church).toString(), "The Word became flesh" in AppHost.texts(church))

        AppHost.tap(church, "Rejoice in the Lord always")
        AppHost.run(5_000) { "Prepare the way" !in AppHost.texts(church) }
        val placeholder = church.findViewById<ViewGroup>(R.id.webViewPlaceholder)
        // The placeholder may hold views other than the page. single() fails the test unless
        // exactly one WebView was added to it.
        val page = (0 until placeholder.childCount).map { placeholder.getChildAt(it) }.filterIsInstance<WebView>().single()
        assertEquals("https://www.st-brendans.example/notes/advent-3.html", shadowOf(page).lastLoadedUrl)
        // the page loads, as the WebView tells its client: its fill-in fields get the stored notes
        shadowOf(page).webViewClient.onPageStarted(page, shadowOf(page).lastLoadedUrl, null)
        // Nothing loads a page under Robolectric, so the client's start and finish callbacks are
        // called by hand, in the order a real load would call them, before the page's buttons are
        // expected.
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        // the screen draws the page: its buttons come in with their animation
        AppHost.screenshot(church, "sermon-notes-page")
        AppHost.run(2_000) { "Email notes" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Rejoice in the Lord always", "Email notes", "Save notes")))

        AppHost.tap(church, "Email notes")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // This is a depth-first search of the dialog's view tree. It returns the first EditText it
        // meets, or null when the tree has none.
        fun field(v: View): EditText? =
            v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
        field(dialog.window!!.decorView)!!.setText("orla@mail.example")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(1_000)
        // The positive button passes the typed address to the page as a JavaScript call. Comparing
        // the exact string checks the function name, the quoting and the trailing semicolon.
        assertEquals("sendUserNotesToEmailFinal('orla@mail.example');", shadowOf(page).lastEvaluatedJavascript)
    }
}
