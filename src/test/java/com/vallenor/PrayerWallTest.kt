/*
 * Serves a church info document with a prayerwall area, three prayer posts and the answer to a
 * pray call, then walks the wall: the list, a new request and a commitment to pray. The new
 * request's POST body is compared as JSON. The thanks dialog is picked out among the shown dialogs
 * by its message. The pray call's form body and the count it returns are checked on the detail
 * screen.
 */
package com.vallenor

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** Job 23: the prayer wall lists the requests, takes a new one and commits the user to pray for one. */
class PrayerWallTest : AppTest() {
    /**
     * pw-30 has a blank author, which must show as Anonymous; each praycount is the count shown on
     * a post's detail screen.
     */
    private val posts = """<?xml version="1.0" encoding="utf-8"?>
<posts dateEST="2026-12-14T09:00:00Z">
  <post>
    <id>pw-31</id>
    <title>Healing for my mother</title>
    <author>Maeve</author>
    <body>Please pray for my mother, who is in hospital this week.</body>
    <creationdate>2026-12-13T10:00:00Z</creationdate>
    <praycount>4</praycount>
    <totalcomments>1</totalcomments>
    <comments>
      <comment><id>c-1</id><body>Praying for you both.</body><creationdate>2026-12-13T12:00:00Z</creationdate></comment>
    </comments>
  </post>
  <post>
    <id>pw-30</id>
    <title>A new job</title>
    <author> </author>
    <body>For strength while I look for work.</body>
    <creationdate>2026-12-12T10:00:00Z</creationdate>
    <praycount>7</praycount>
    <totalcomments>0</totalcomments>
  </post>
  <post>
    <id>pw-29</id>
    <title>Safe travels</title>
    <author>Colm</author>
    <body>For our family driving home for Christmas.</body>
    <creationdate>2026-12-11T10:00:00Z</creationdate>
    <praycount>2</praycount>
    <totalcomments>0</totalcomments>
  </post>
</posts>
"""

    @Test
    fun theWallTakesARequestAndAPrayer() {
        // the new request's text fields animate their labels without end
        ShadowChoreographer.setPaused(true)
        // The pray POST's answer is the new count, 8, one more than pw-30's praycount.
        serve(mapOf(
            "${ChurchInfoXml.PATH}/info.xml" to ChurchInfoXml.of("""
      <a type="home" id="home" name="Home" lname="Welcome" icon="cl:home"/>
      <a type="prayerwall" id="prayer" name="Prayer" lname="Prayer wall" icon="cl:home"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>"""),
            "apps.serviceapps.example/api/v1/prayerwall/${ChurchInfoXml.ID}/posts" to posts,
            "apps.serviceapps.example/api/v1/prayerwall/pray.POST" to "8",
        ))
        val (_, church) = AppHost.launchChurch(ChurchInfoXml.ID)
        AppHost.run(5_000) { "Prayer" in AppHost.texts(church) }

        AppHost.tap(church, "Prayer")
        AppHost.run(10_000) { "Safe travels" in AppHost.texts(church) }
        // the request without an author's name is shown as anonymous
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Prayer wall",
            "Healing for my mother", "Maeve", "A new job", "Anonymous", "Safe travels", "Colm")))

        // The new request form is opened and given a second before its fields are filled.
        church.findViewById<View>(R.id.new_post_button).performClick()
        AppHost.run(1_000)
        church.findViewById<TextInputLayout>(R.id.prayerwallTitle).editText!!.setText("Exams next week")
        church.findViewById<TextInputLayout>(R.id.prayerwallAuthor).editText!!.setText("Niamh")
        church.findViewById<TextInputLayout>(R.id.prayerwallDetails).editText!!.setText("For calm and a clear head.")
        church.findViewById<View>(R.id.sendPostButton).performClick()
        // the church moderates new requests (its document says nothing else): the user is told so; the launcher's
        // notification permission dialog may show at about the same time
        val thanksText = "Thank you! Your prayer request will appear once it is approved."
        // Searches every dialog shown so far for a still-showing AlertDialog with the thanks
        // message, so any other dialog is passed over.
        fun thanks() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == thanksText }
        AppHost.run(10_000) { requests("/api/v1/prayerwall/posts").isNotEmpty() && thanks() != null }
        // The request is posted as JSON with the church id as orgId and the three typed fields.
        assertEquals(listOf("""{"orgId":"${ChurchInfoXml.ID}","title":"Exams next week","author":"Niamh","body":"For calm and a clear head."}"""),
            requests("/api/v1/prayerwall/posts").map { it.body })
        val thanks = thanks()!!
        // The negative button closes the thanks dialog.
        thanks.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.run(1_000)

        AppHost.tap(church, "A new job")
        // Opening a post shows its praycount as 7 praying.
        AppHost.run(5_000) { "7 praying" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf(
            "A new job", "by Anonymous", "For strength while I look for work.", "7 praying", "I will pray")))
        church.findViewById<View>(R.id.button_commit_to_pray).performClick()
        AppHost.run(10_000) { "8 praying" in AppHost.texts(church) }
        // The pray call sends the post id as a form body; the answer, 8, replaces the count, and
        // the button is then disabled.
        assertEquals(listOf("postId=pw-30"), requests("/api/v1/prayerwall/pray").map { it.body })
        assertTrue(AppHost.texts(church).toString(), "8 praying" in AppHost.texts(church))
        assertFalse(church.findViewById<View>(R.id.button_commit_to_pray).isEnabled)
    }
}
