/*
 * Checks the signed-in user's session against the stub server. One test starts with a session
 * already stored and follows the access-token refresh through to the profile load and the drawer
 * texts. The other signs in with a password and lets the app restore favourites from the app-data
 * answer. It then removes one favourite and checks that the change is backed up with a PUT.
 * Requests are read back by path to check their bodies, headers and methods.
 */
package com.vallenor

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 47 and 48: the session kept across starts, the user's data restored and backed up. */
class UserSessionTest : AppTest() {
    @Test
    fun aSessionKeptFromAnEarlierRunIsRestoredWithAFreshAccessToken() {
        // The refresh answer gives a new access token, which the profile request must then send as
        // its Bearer header.
        serve(Hub.answers + mapOf(
            "hub.example/auth/access_token.POST" to """{"access_token":"access-2","token_type":"Bearer","expires_in":3600}""",
            "apps.prod-host.example/v2/organizations/o1/me/profile.GET" to
                """{"data_source":"people","data":{"profile":{"first_name":"Ann","last_name":"Lee","people_user_id":"p1"}}}""",
        ))
        val church = Hub.startSignedIn()
        // Waits for the profile request, the last call the restore makes, before checking the
        // earlier ones.
        AppHost.run(10_000) { requests("/v2/organizations/o1/me/profile").isNotEmpty() }

        // The access-token and session requests must both carry the stored session token.
        assertTrue(requests("/auth/access_token").first().body, requests("/auth/access_token").first().body.contains(""""session_token":"session-1""""))
        assertEquals("""{"session_token":"session-1"}""", requests("/auth/session").first().body)
        // The header is looked up under its lower-case name.
        assertEquals("Bearer access-2", requests("/v2/organizations/o1/me/profile").last().headers["authorization"])
        Hub.openDrawer(church)
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Ann Lee", "My details")))
    }

    @Test
    fun favouritesAreRestoredFromTheUsersDataAndBackedUpAfterAChange() {
        // The app data is a JSON string nested inside the JSON answer, hence the escaped quotes.
        // Its favourites list holds two church ids, which the favourites screen must show by name.
        serve(Hub.answers + mapOf(
            "hub.example/auth/token/password.POST" to """{"token":"session-1","user":${Hub.USER}}""",
            "service.prod.example/v1/me/app-data" to """{"data":{"app_data":"{\"version\":1,\"date\":\"2026-12-01T10:00:00Z\",""" +
                """\"home_church_id\":\"1001\",\"favorites\":[\"1002\",\"1001\"],\"push_enabled\":true}"}}""",
        ))
        val church = Hub.openSignIn()
        Hub.type(church, R.id.email, "ann@mail.example")
        Hub.type(church, R.id.password, "right-one")
        church.findViewById<View>(R.id.action_button).performClick()
        AppHost.run(15_000) { "You are signed in." in Hub.dialogTexts() }
        Hub.tapDialog("OK")
        // Signing in reads the app data exactly once and writes nothing back yet.
        assertEquals("GET", requests("/v1/me/app-data").single().method)

        Hub.openDrawer(church)
        // Opens user settings through the drawer toolbar's menu item id rather than by tapping a
        // text.
        church.findViewById<Toolbar>(R.id.left_drawer_toolbar).menu.performIdentifierAction(R.id.menu_user_information_settings, 0)
        AppHost.run(3_000) { "Edit favorite churches" in AppHost.texts(church) }
        AppHost.tap(church, "Edit favorite churches")
        val favorites = Hub.screens.reach<FavoritesActivity>()
        AppHost.run(10_000) { AppHost.texts(favorites).containsAll(listOf("Grace Community Church", "Riverside Chapel")) }
        assertTrue(AppHost.texts(favorites).toString(), AppHost.texts(favorites).containsAll(listOf("Grace Community Church", "Riverside Chapel")))

        favorites.findViewById<View>(R.id.menu_edit_favorites).performClick()
        AppHost.run(1_000)
        val list = favorites.findViewById<RecyclerView>(android.R.id.list)
        // Finds the row among the list's children by its name view, so the test does not rely on
        // the row order.
        val riverside = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.churchName).text == "Riverside Chapel" }
        riverside.findViewById<View>(R.id.delete).performClick()
        AppHost.run(500)
        Hub.tapDialog("Remove")
        // Going back leaves the favourites screen. The follow below waits until the church screen
        // is in front and a PUT of the app data has been sent.
        favorites.onBackPressedDispatcher.onBackPressed()
        Hub.screens.follow(10_000) { it is ChurchActivity && requests("/v1/me/app-data").any { r -> r.method == "PUT" } }

        val put = requests("/v1/me/app-data").last { it.method == "PUT" }
        // With one church removed, only 1001 is left in the list; the quotes are escaped because
        // the app data travels as a string inside the JSON body.
        assertTrue(put.body, put.body.contains("""\"favorites\":[\"1001\"]"""))
    }
}
