/*
 * Tests the Groups area for Ann, started signed in with GroupsChurch.SESSION, against the answers
 * GroupsChurch serves. The first test moves between the groups lists and joins a group from its
 * details screen. It then views the group's members and leaves it, each time serving, before the
 * tap, the answers the service would give after that change. The second test opens the pending
 * requests panel, accepts one request and declines the other. Both tests check the requests sent
 * to the service as well as what is shown.
 */
package com.vallenor

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.PeopleGroupDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Jobs 28 and 29: the groups of a signed-in member, and the requests to join the group she leads. */
class PeopleGroupsTest : AppTest() {
    /** Starts the app for Ann, signed in, and opens Groups from the bottom menu. */
    private fun openGroups(extra: Map<String, String> = emptyMap()): Pair<AppHost.Screens, ChurchActivity> {
        // Answers are served before the app starts, so the first Groups load already sees them;
        // extra adds a test's own paths.
        serve(GroupsChurch.answers(extra))
        val (screens, church) = AppHost.startSignedIn(GroupsChurch.CHURCH, GroupsChurch.SESSION)
        val menu = church.findViewById<BottomNavigationView>(R.id.menu)
        // The bottom menu must hold exactly one item titled Groups; clicking the view with that
        // item's id selects it.
        val groups = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == "Groups" }
        menu.findViewById<View>(groups.itemId).performClick()
        // Young Adults is Ann's group, so its name marks the first list as loaded.
        AppHost.run(15_000) { "Young Adults" in AppHost.texts(church) }
        return screens to church
    }

    @Test
    fun aMemberOpensJoinsAndLeavesAGroup() {
        val (screens, church) = openGroups()
        assertTrue(AppHost.texts(church).containsAll(listOf("Your groups", "All groups", "Young Adults", "2 members")))
        // The first list holds only Ann's groups, so Bible Study is not on it yet.
        assertFalse("Bible Study" in AppHost.texts(church))

        AppHost.tap(church, "All groups")
        AppHost.run(10_000) { "Bible Study" in AppHost.texts(church) }
        val all = AppHost.texts(church)
        // In All groups, each group is followed by its member count and a Joined or Join label;
        // the slice runs from the first group to the Join label.
        assertEquals(listOf("Young Adults", "2 members", "Joined", "Bible Study", "1 member", "Join"),
            all.subList(all.indexOf("Young Adults"), all.indexOf("Join") + 1))
        // each card pictures its members, known from the groups answer alone
        assertEquals(listOf(2, 1), listOf("Young Adults", "Bible Study").map { name ->
            val strip = AppHost.shown(church.window.decorView) { it.id == R.id.group_card && name in AppHost.texts(it) }.last().findViewById<View>(R.id.members_list)
            listOf(R.id.avatar_1, R.id.avatar_2, R.id.avatar_3, R.id.avatar_4, R.id.avatar_5, R.id.avatar_6).count { strip.findViewById<View>(it).isShown }
        })

        AppHost.tap(church, "Bible Study")
        val details = screens.reach<PeopleGroupDetailsActivity>()
        AppHost.run(10_000) { "Join group" in AppHost.texts(details) }
        assertTrue(AppHost.texts(details).containsAll(listOf("Bible Study", "Public group", "Bible Study of Grace", "1 member")))

        // the groups service now counts Ann among the members
        serve(GroupsChurch.answers(GroupsChurch.groups(true)))
        AppHost.tap(details, "Join group")
        AppHost.run(10_000) { "Group info" in AppHost.texts(details) }
        assertTrue(AppHost.texts(details).containsAll(listOf("Bible Study", "2 members", "Group info", "Members", "Welcome!: You joined Bible Study.")))
        // Exactly one join request must reach the service.
        assertEquals(1, requests("/v2/organizations/o1/groups/g2/join").size)

        // its members screen lists them too: the invitation, then the members, in a row as high as its cells
        AppHost.tap(details, "Members")
        AppHost.run(5_000) { "Carol King" in AppHost.texts(details) }
        assertTrue(AppHost.texts(details).toString(), AppHost.texts(details).containsAll(listOf("Invite", "Carol King", "Ann Lee")))
        val invite = AppHost.shown(details.window.decorView) { it.parent is RecyclerView && "Invite" in AppHost.texts(it) }.single()
        // The invite row must be less than twice its avatar's height, so it stays about one cell
        // high.
        assertTrue("${invite.height}", invite.height < 2 * invite.findViewById<View>(R.id.avatar).height)
        screens.back()
        AppHost.run(5_000) { "Group info" in AppHost.texts(details) }

        AppHost.tap(details, "Group info")
        AppHost.run(5_000) { "Leave group" in AppHost.texts(details) }
        // The default answers again leave Ann out of Bible Study for the reload after leaving.
        serve(GroupsChurch.answers())
        AppHost.tap(details, "Leave group")
        // Leaving asks for confirmation in an AlertDialog; its positive button confirms.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppHost.texts(confirm.window!!.decorView).contains("Do you want to leave Bible Study?"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(10_000) { "Join group" in AppHost.texts(details) }
        assertTrue(AppHost.texts(details).containsAll(listOf("Bible Study", "Join group", "1 member")))
        assertEquals(1, requests("/v2/organizations/o1/groups/g2/leave").size)
    }

    @Test
    fun aLeaderAcceptsOneRequestToJoinAndDeclinesAnother() {
        // Adds the pending requests answer to the default group paths.
        val (_, church) = openGroups(mapOf("${GroupsChurch.GROUPS}/group-requests.GET" to GroupsChurch.REQUESTS))
        // The action view is looked up by id only after the wait, which covers its being added
        // later.
        AppHost.run(10_000) { church.findViewById<View>(R.id.menu_peoplegroups_pending_requests) != null }
        church.findViewById<View>(R.id.menu_peoplegroups_pending_requests).performClick()
        AppHost.run(5_000) { church.supportFragmentManager.findFragmentByTag("PendingRequestsFragment") != null }
        val panel = (church.supportFragmentManager.findFragmentByTag("PendingRequestsFragment") as DialogFragment).dialog!!.window!!.decorView
        // The title alone is one text, so more than three means the request rows have bound.
        AppHost.run(5_000) { AppHost.texts(panel).size > 3 }
        assertEquals(listOf("Requests to join", "Eve Stone wants to join Young Adults", "Decline", "Accept",
            "Finn Walsh wants to join Young Adults", "Decline", "Accept"), AppHost.texts(panel))

        val list = panel.findViewById<RecyclerView>(R.id.requests_list)
        // Finds the one row whose text starts with the name; it is called afresh each time,
        // because rows are removed.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.single { row -> AppHost.texts(row).any { it.startsWith(name) } }
        row("Eve Stone").findViewById<View>(R.id.accept_button).performClick()
        AppHost.run(10_000) { AppHost.texts(panel).none { it.startsWith("Eve Stone") } }
        // Accepting removes Eve's row from the panel, leaving only Finn's.
        assertEquals(listOf("Requests to join", "Finn Walsh wants to join Young Adults", "Decline", "Accept"), AppHost.texts(panel))
        row("Finn Walsh").findViewById<View>(R.id.decline_button).performClick()
        AppHost.run(10_000) { AppHost.texts(panel).none { it.startsWith("Finn Walsh") } }
        assertEquals(listOf("Requests to join"), AppHost.texts(panel))
        // Eve's request is r1 and Finn's is r2; each must be sent exactly once.
        assertEquals(1, requests("/v2/organizations/o1/groups/g1/requests/r1/accept").size)
        assertEquals(1, requests("/v2/organizations/o1/groups/g1/requests/r2/decline").size)
    }
}
