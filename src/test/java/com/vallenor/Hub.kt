package com.vallenor

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.vallenor.library.ChurchActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The hub's answers for a user who signs in (the tests' own), and what a user does to reach and fill the
 * sign-in forms: the church 1001 with an organization, its groups in the bottom menu (which ask a signed-out
 * user to sign in) and a settings area (opened from the user drawer).
 */
object Hub {
    const val USER =
        """{"id":"u1","email":"ann@mail.example","phone":"+12015550123","firstName":"Ann","lastName":"Lee","organizations":[]}"""

    val answers = mapOf(
        "apps.serviceapps.example/api/v1/churches/1001/info.xml" to
            File("stubs/data/apps.serviceapps.example/api/v1/churches/1001/info.xml").readText()
                .replace("""organizationId="" """, """organizationId="o1" """)
                .replace("""<a type="about""", """<a type="peoplegroups" id="groups" name="Groups" lname="Groups" icon="cl:chat-with-cross"/>
      <a type="settings" id="settings" name="Settings" icon="cl:info" hideInMoreMenu="true"/>
      <a type="about"""),
        "hub.example/auth/phone/regions/US.GET" to """{"supported":true}""",
        "hub.example/auth/access_token.POST" to """{"access_token":"access-1","token_type":"Bearer","expires_in":3600}""",
        "hub.example/auth/session.POST" to """{"token":"session-1","user":$USER}""",
        "service.prod.example/v2/organizations/o1/groups.GET" to """{"data":[]}""",
        "service.prod.example/v2/organizations/o1/me/groups.GET" to """{"data":[]}""",
    )

    /** Starts the app at the church and opens its groups, which ask to sign in; returns the church screen. */
    fun openSignIn(): ChurchActivity {
        val church = start()
        val menu = church.findViewById<BottomNavigationView>(R.id.menu)
        val groups = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == "Groups" }
        menu.findViewById<View>(groups.itemId).performClick()
        AppHost.run(10_000) { "Forgot password?" in AppHost.texts(church) }
        return church
    }

    /**
     * Starts the app at the church, a favourite, with the user signed in at an earlier run: the hub's session
     * token kept where the app keeps it.
     */
    fun startSignedIn(): ChurchActivity =
        start(AppHost.startSignedIn("1001", "session-1", mapOf("FAVORITE_CHURCHES" to setOf("1001=2026-12-01 09:00:00"))))

    /** The activities of the app started by [openSignIn] or [startSignedIn]. */
    lateinit var screens: AppHost.Screens

    private fun start(launched: Pair<AppHost.Screens, ChurchActivity> = AppHost.launchChurch("1001")): ChurchActivity {
        val church = launched.second
        screens = launched.first
        AppHost.run(10_000) { "Welcome to Grace" in AppHost.texts(church) }
        return church
    }

    /** Opens the user drawer with the church toolbar's button, its frames drawn as a screen draws them. */
    fun openDrawer(church: ChurchActivity) {
        val toolbar = church.toolbar!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is ImageButton && it.contentDescription == toolbar.navigationContentDescription }.performClick()
        AppHost.run(500)
        AppHost.drawFrames(church, 20)
    }

    fun type(activity: Activity, layout: Int, text: String) {
        activity.findViewById<TextInputLayout>(layout).editText!!.setText(text)
    }

    private fun shown(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts of the dialog in front, if one shows. */
    fun dialogTexts(): List<String> = shown()?.window?.decorView?.let { AppHost.texts(it) }.orEmpty()

    /** Taps the button of the dialog in front that shows [text]. */
    fun tapDialog(text: String) {
        AppHost.tap(shown()?.window?.decorView ?: throw AssertionError("no dialog shows \"$text\""), text)
        AppHost.run(500)
    }
}
