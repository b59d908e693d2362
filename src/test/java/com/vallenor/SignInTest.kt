/*
 * Drives the hub's sign-in and sign-up flows from the church screen against served JSON answers,
 * where the failing answers carry a status number in their key. Each test serves a map of answers,
 * opens sign-in through Hub.openSignIn, types into fields and checks the request bodies the app
 * posted. Serving a changed map midway moves the same form on to its next outcome. Success shows
 * up as the signed-in dialog and then the groups screen. In the password test it also shows as the
 * session token kept in the app's settings.
 */
package com.vallenor

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.vallenor.library.ChurchActivity
import com.vallenor.library.features.thub.identity.IdentityCallbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder

/** Jobs 41 and 43: signing in and up through the hub's auth flow, opened from the church screen. */
class SignInTest : AppTest() {
    @Test
    fun aWrongPasswordIsToldAndTheRightOneSignsIn() {
        // The 401 answer makes the first attempt fail. The dialog then shows the app's own wording
        // rather than the server's message.
        val hub = Hub.answers + mapOf("hub.example/auth/token/password.POST.401" to """{"error":"invalid_grant","message":"Wrong password"}""")
        serve(hub)
        val church = Hub.openSignIn()

        Hub.type(church, R.id.email, "ann@mail.example")
        Hub.type(church, R.id.password, "wrong-one")
        church.findViewById<View>(R.id.action_button).performClick()
        AppHost.run(10_000) { "Error" in Hub.dialogTexts() }
        assertEquals(listOf("Error", "Invalid email and password combination.", "OK"), Hub.dialogTexts())
        // single() also shows that the wrong attempt sent exactly one password request.
        assertEquals("""{"email":"ann@mail.example","password":"wrong-one"}""", requests("/auth/token/password").single().body)
        Hub.tapDialog("OK")

        // Serving again swaps in a success answer carrying a session token and the user, so the
        // same form now signs in.
        serve(hub + mapOf("hub.example/auth/token/password.POST" to """{"token":"session-1","user":${Hub.USER}}"""))
        Hub.type(church, R.id.password, "right-one")
        church.findViewById<View>(R.id.action_button).performClick()
        AppHost.run(15_000) { "You are signed in." in Hub.dialogTexts() }
        Hub.tapDialog("OK")
        AppHost.run(10_000) { "Your groups" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Groups", "Your groups")))
        assertEquals("""{"email":"ann@mail.example","password":"right-one"}""", requests("/auth/token/password").single().body)
        // The session token is checked in the app's settings under this key, so the test confirms
        // the sign-in was stored and not only shown.
        assertEquals("session-1", church.application.let { it as ContainerApplication }.settings
            .getString("com.vallenor.library.thub.THubUtils.THUB_SESSION_TOKEN", null))
    }

    @Test
    fun aPhoneSignUpGetsPastAWrongCodeAndAnUnknownNumber() {
        val hub = Hub.answers + mapOf(
            "hub.example/auth/challenge/phone.POST" to """{"token":"sms-1"}""",
            "hub.example/auth/challenge/phone/verify.POST.422" to """{"message":"Invalid code"}""",
            "hub.example/auth/token/magic.POST.404" to """{"message":"No account"}""",
            "hub.example/auth/email/available.POST" to """{"available":true}""",
            "hub.example/auth/register.POST" to """{"token":"session-2","user":${Hub.USER.replace("Ann", "Ben")}}""",
        )
        serve(hub)
        val church = Hub.openSignIn()
        AppHost.tap(church, "Sign in with my phone number")
        AppHost.run(5_000) { "Next" in AppHost.texts(church) }
        // The number is typed without a country code. The request checked below shows the app
        // sending it as +1 followed by the ten digits.
        Hub.type(church, R.id.phone, "2015550123")
        church.findViewById<View>(R.id.next_button).performClick()
        AppHost.run(10_000) { church.findViewById<View>(R.id.verify_button)?.isShown == true }
        assertEquals("""{"phone":"+12015550123","target":"auth"}""", requests("/auth/challenge/phone").single().body)

        Hub.type(church, R.id.code, "111111")
        church.findViewById<View>(R.id.verify_button).performClick()
        AppHost.run(10_000) { "Error" in Hub.dialogTexts() }
        assertEquals(listOf("Error", "The verification code might be invalid.", "OK"), Hub.dialogTexts())
        // A rejected code must stop the flow before any magic-token sign-in is tried, so that
        // endpoint has no requests.
        assertEquals(0, requests("/auth/token/magic").size)
        Hub.tapDialog("OK")

        serve(hub + mapOf("hub.example/auth/challenge/phone/verify.POST" to """{"token":"phone-ok"}"""))
        Hub.type(church, R.id.code, "123456")
        church.findViewById<View>(R.id.verify_button).performClick()
        AppHost.run(10_000) { "No account found" in Hub.dialogTexts() }
        assertEquals(listOf("No account found", "No account uses +12015550123.\n\nWould you like to create an account?", "Cancel", "Sign up"),
            Hub.dialogTexts())
        // The verify request pairs the challenge token from the first phone answer with the code
        // that was typed.
        assertEquals("""{"token":"sms-1","code":"123456"}""", requests("/auth/challenge/phone/verify").single().body)
        Hub.tapDialog("Sign up")

        AppHost.run(5_000) { "Confirm your email" in AppHost.texts(church) }
        Hub.type(church, R.id.email, "ben@mail.example")
        church.findViewById<View>(R.id.next_button).performClick()
        AppHost.run(10_000) { church.findViewById<View>(R.id.edit_text_enter_pin)?.isShown == true }
        // The same PIN is entered twice, and each entry is submitted with the Done action. One
        // second of running after each entry lets the screen move on.
        for (pin in listOf("1234", "1234")) {
            church.findViewById<EditText>(R.id.edit_text_enter_pin).apply { setText(pin) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
            AppHost.run(1_000)
        }
        AppHost.run(10_000) { church.findViewById<View>(R.id.firstname)?.isShown == true }
        Hub.type(church, R.id.firstname, "Ben")
        Hub.type(church, R.id.lastname, "Cole")
        church.findViewById<View>(R.id.next_button).performClick()
        AppHost.run(15_000) { "You are signed in." in Hub.dialogTexts() }
        Hub.tapDialog("OK")

        // The register body carries the token from the verify answer. The email verification token
        // and the password stay null, since this flow ran no email challenge and no password step.
        assertEquals(
            """{"first_name":"Ben","last_name":"Cole","email":"ben@mail.example","phone_verification_token":"phone-ok",""" +
                """"email_verification_token":null,"pin":"1234","password":null}""",
            requests("/auth/register").single().body)
        AppHost.run(10_000) { "Your groups" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), "Your groups" in AppHost.texts(church))
    }

    @Test
    fun theEmailedLinkOpensTheAppAndSignsIn() {
        serve(Hub.answers + mapOf(
            "hub.example/auth/email/available.POST" to """{"available":false}""",
            "hub.example/auth/challenge/email.POST" to """{"token":"challenge-1"}""",
            "hub.example/auth/challenge/email/verify.POST" to """{"token":"verified-1"}""",
            "hub.example/auth/token/magic.POST" to """{"token":"session-1","user":${Hub.USER}}""",
        ))
        val church = Hub.openSignIn()
        AppHost.tap(church, "Email me a sign-in link")
        AppHost.run(5_000) { "Sign in with email" in AppHost.texts(church) }
        Hub.type(church, R.id.email, "ann@mail.example")
        church.findViewById<View>(R.id.next_button).performClick()
        AppHost.run(10_000) { requests("/auth/challenge/email").isNotEmpty() }
        AppHost.run(2_000)
        // the e-mail step says what the user can do there
        assertTrue(AppHost.texts(church).toString(), "We emailed a sign-in link to ann@mail.example. Open it on this device to sign in. " +
            "No email? Send the code again." in AppHost.texts(church))

        // The hub's page for the e-mailed link sends the browser to the redirect the app asked for
        val redirect = URLDecoder.decode(requests("/auth/challenge/email").single().body
            .substringAfter("\"redirect_url\":\"").substringBefore("\"").substringAfter("redirect_url="), "UTF-8")
        // The challenge body embeds redirect_url URL-encoded, so the test cuts out its value and
        // decodes it. The template keeps the token and code placeholders, which the test fills in
        // itself to build the link.
        assertEquals("examplechurchapp-com.vallenor://magic?token={token}&code={code}&flow=SIGN_IN", redirect)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(redirect.replace("{token}", "challenge-1").replace("{code}", "654321")))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving the browsable link checks that the app's manifest sends this scheme to exactly
        // one activity, the identity callback.
        val opens = church.packageManager.queryIntentActivities(link, 0).map { it.activityInfo.name }
        assertEquals(listOf(IdentityCallbackActivity::class.java.name), opens)

        Hub.screens.start(link.setClassName(church, opens.single()))
        // The callback activity forwards to ChurchActivity. The test picks up that start and
        // delivers it to the church screen it already has.
        val forwarded = shadowOf(church.application).nextStartedActivity
        assertEquals(ChurchActivity::class.java.name, forwarded.component!!.className)
        Hub.screens.deliver(forwarded)
        AppHost.run(15_000) { "You are signed in." in Hub.dialogTexts() }
        // Verify sends the challenge token and code taken from the link. magic then trades the
        // verified token for the session.
        assertEquals("""{"token":"challenge-1","code":"654321"}""", requests("/auth/challenge/email/verify").single().body)
        assertEquals("""{"token":"verified-1"}""", requests("/auth/token/magic").single().body)
        Hub.tapDialog("OK")
        AppHost.run(10_000) { "Your groups" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), "Your groups" in AppHost.texts(church))
    }
}
