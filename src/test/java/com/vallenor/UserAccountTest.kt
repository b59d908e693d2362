/*
 * Drives the account screens of the church screen against the stub server. The map passed to serve
 * has keys made of host, path and method, and one key here also ends in .401, with the response
 * body as each value. Hub starts a signed-in user or opens sign-in, and AppHost.tap, run and texts
 * act on the screen and wait for its visible texts. Each test then reads server.requests() or
 * requests(path) to check what the app sent, with which method and body. A later serve call gives
 * a second set of answers in the middle of a test.
 */
package com.vallenor

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vallenor.library.ChurchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowListPopupWindow

/** Jobs 44, 45 and 46: the signed-in user's details, the church profile to link, deleting the account. */
class UserAccountTest : AppTest() {
    /**
     * The profile endpoint keyed for both the GET and PATCH stubs below; the request checks match
     * on its path part only.
     */
    private val profile = "apps.prod-host.example/v2/organizations/o1/me/profile"

    @Test
    fun myDetailsAreEditedAndSaved() {
        // The GET answer fills the details screen. The PATCH answer already holds the edited
        // values, so the screen shows them once the save has finished.
        serve(Hub.answers + mapOf(
            "$profile.GET" to """{"data_source":"people","data":{"profile":{"first_name":"Ann","last_name":"Lee","email_address":"ann@mail.example","people_user_id":"p1"}}}""",
            "$profile.PATCH" to """{"data_source":"people","data":{"profile":{"first_name":"Anne","last_name":"Leigh","email_address":"anne@mail.example","people_user_id":"p1"}}}""",
        ))
        val church = Hub.startSignedIn()
        Hub.openDrawer(church)
        AppHost.tap(church, "My details")
        // "Edit" only appears once the profile GET has answered, so this waits for the data as
        // well as the screen.
        AppHost.run(3_000) { "Edit" in AppHost.texts(church) }
        AppHost.tap(church, "Edit")
        AppHost.run(1_000)
        church.findViewById<EditText>(R.id.user_first_name_edit).setText("Anne")
        church.findViewById<EditText>(R.id.user_last_name_edit).setText("Leigh")
        church.findViewById<EditText>(R.id.user_email_edit).setText("anne@mail.example")
        // Opens the church service picker. Its popup list item at position 1 is clicked next, and
        // its label must later appear in the app-data PUT body.
        church.findViewById<AutoCompleteTextView>(R.id.user_church_service_edit).showDropDown()
        AppHost.run(500)
        // performItemClick with the row view, its position and its adapter id fires the list's
        // item click listener, as a user's tap would.
        ShadowListPopupWindow.getLatestListPopupWindow().listView!!.apply { performItemClick(getChildAt(1), 1, adapter.getItemId(1)) }
        AppHost.tap(church, "Save")
        // Saving sends both the profile PATCH and an app-data request, so the wait covers both
        // that request and the refreshed name.
        AppHost.run(10_000) { requests("/me/app-data").isNotEmpty() && "Anne Leigh" in AppHost.texts(church) }

        // last is used because the profile GET shares this path; only the PATCH carries the edited
        // fields.
        val patch = server.requests().last { it.path == "/v2/organizations/o1/me/profile" && it.method == "PATCH" }
        assertTrue(patch.body, patch.body.contains(""""first_name":"Anne"""") && patch.body.contains(""""last_name":"Leigh"""") &&
            patch.body.contains(""""email_address":"anne@mail.example""""))
        // The chosen service is not part of the profile PATCH; it travels in the user's app data,
        // which must be sent with PUT.
        val put = server.requests().last { it.path == "/v1/me/app-data" }
        assertEquals("PUT", put.method)
        assertTrue(put.body, put.body.contains("Family service"))
        assertTrue(AppHost.texts(church).toString(),
            AppHost.texts(church).containsAll(listOf("Anne Leigh", "anne@mail.example", "Family service - Sunday @ 11:00 - 12:15", "Edit")))
    }

    @Test
    fun aMatchingProfileIsChosenAndLinked() {
        // The profile GET reports no linked profile and offers two possible profiles, so the app
        // must ask which one is the user. The PATCH answer carries the id the user picks.
        val hub = Hub.answers + mapOf(
            "hub.example/auth/token/password.POST" to """{"token":"session-1","user":${Hub.USER}}""",
            "$profile.GET" to """{"data_source":"breeze","profile_linked":false,"data":{"possible_profiles":[""" +
                """{"id":7,"name":"Ann Lee","email":"ann@mail.example","age":40},{"id":8,"name":"Ann M. Lee","email":"ann.lee@mail.example","age":67}]}}""",
            "$profile.PATCH" to """{"data_source":"breeze","data":{"profile":{"first_name":"Ann","last_name":"Lee","breeze_people_id":"8"}}}""",
        )
        serve(hub)
        val church = Hub.openSignIn()
        Hub.type(church, R.id.email, "ann@mail.example")
        Hub.type(church, R.id.password, "right-one")
        church.findViewById<View>(R.id.action_button).performClick()
        // The choice is built from the profile GET answer, so the wait covers that request as well
        // as the sign-in dialog.
        AppHost.run(15_000) { "You are signed in." in Hub.dialogTexts() && requests("/v2/organizations/o1/me/profile").isNotEmpty() }
        AppHost.run(1_000)
        Hub.tapDialog("OK")
        AppHost.run(5_000) { "Ann M. Lee" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf(
            "Is one of these you?", "Ann Lee", "ann@mail.example", "Age: 40", "Ann M. Lee", "Age: 67", "Link profile", "None of these is me")))

        val list = church.findViewById<RecyclerView>(R.id.matchingPeopleRecyclerView)
        // Adapter position 1 is the second candidate, whose id 8 must then appear in the PATCH
        // body.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.run(500)
        AppHost.tap(church, "Link profile")
        // The authentication bottom sheet closing marks the end of the link flow.
        AppHost.run(5_000) { BottomSheetBehavior.from(church.findViewById<View>(R.id.bottom_sheet_authentication)).state == BottomSheetBehavior.STATE_HIDDEN }
        val patch = server.requests().last { it.path == "/v2/organizations/o1/me/profile" }
        assertEquals("PATCH", patch.method)
        // The body holds only the chosen id, sent as a string even though the GET answer gives it
        // as a number.
        assertEquals("""{"data":{"breeze_profile_id":"8"}}""", patch.body)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(church.findViewById<View>(R.id.bottom_sheet_authentication)).state)
    }

    /** Delete my account, then the password typed and confirmed. */
    private fun deleteWithPassword(church: ChurchActivity, password: String) {
        // Steps through the whole deletion flow up to the password form; each run call waits for
        // the next screen before acting on it.
        AppHost.tap(church, "Delete my account")
        AppHost.run(5_000) { "Confirm with my password" in AppHost.texts(church) }
        AppHost.tap(church, "Confirm with my password")
        AppHost.run(3_000) { church.findViewById<View>(R.id.password_text)?.isShown == true }
        // The same password field id is filled and submitted twice: first the password, then its
        // confirmation.
        repeat(2) {
            Hub.type(church, R.id.password, password)
            church.findViewById<View>(R.id.action_button).performClick()
            AppHost.run(1_000)
        }
    }

    @Test
    fun theAccountIsDeletedAfterThePasswordIsConfirmed() {
        // The giving-password key with .401 answers the token request with an error body, so the
        // first attempt must end in the generic error dialog.
        serve(Hub.answers + mapOf("hub.example/auth/token/giving-password.POST.401" to """{"error":"invalid_grant","message":"Wrong password"}"""))
        val church = Hub.startSignedIn()
        Hub.openDrawer(church)
        AppHost.tap(church, "My details")
        AppHost.run(2_000)
        // the hub refuses the first password; the user starts again
        deleteWithPassword(church, "wrong-one")
        AppHost.run(10_000) { "Something went wrong. Please try again." in Hub.dialogTexts() }
        assertTrue(Hub.dialogTexts().toString(), "Something went wrong. Please try again." in Hub.dialogTexts())
        Hub.tapDialog("OK")
        AppHost.run(5_000) { BottomSheetBehavior.from(church.findViewById<View>(R.id.bottom_sheet_authentication)).state == BottomSheetBehavior.STATE_HIDDEN }
        // A second serve call supplies answers for the successful path: a portal token for the
        // password, a session from the donor token, and the delete answer.
        serve(Hub.answers + mapOf(
            "hub.example/auth/token/giving-password.POST" to """{"token":"portal-1"}""",
            "hub.example/auth/token/donor.POST" to """{"token":"session-1","user":${Hub.USER}}""",
            "hub.example/auth/account/delete.POST" to """{"message":"deleted"}""",
        ))
        deleteWithPassword(church, "right-one")
        AppHost.run(10_000) { "Delete your account?" in AppHost.texts(church) }
        // The giving-password request carries the account's email together with the password just
        // typed.
        assertEquals("""{"email":"ann@mail.example","password":"right-one"}""", requests("/auth/token/giving-password").single().body)
        // The action button now confirms the "Delete your account?" question; only this tap sends
        // the delete request.
        church.findViewById<View>(R.id.action_button).performClick()
        AppHost.run(10_000) { "Account deleted" in AppHost.texts(church) }

        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Account deleted", "Your account has been deleted.")))
        val delete = requests("/auth/account/delete").single().body
        // The delete request carries both the session token from the donor answer and the
        // confirmed password.
        assertTrue(delete, delete.contains(""""session_token":"session-1"""") && delete.contains(""""password":"right-one""""))
        // After deletion the stored session token key must leave the app's settings; this waits up
        // to five seconds for that.
        AppHost.run(5_000) { !(church.application as ContainerApplication).settings.contains("com.vallenor.library.thub.THubUtils.THUB_SESSION_TOKEN") }
        assertFalse((church.application as ContainerApplication).settings.contains("com.vallenor.library.thub.THubUtils.THUB_SESSION_TOKEN"))
    }
}
