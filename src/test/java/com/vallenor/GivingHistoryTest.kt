/*
 * Opens a signed-in user's giving history from the More list, restoring a stored session. It
 * checks the list the app builds from two replies: the gifts, and the church's fund names. The
 * expected rows fix the date format, the capitalisation of the brand name, the currency sign and
 * the amount in whole units. The last check requires the history call to carry the access token
 * obtained for the session.
 */
package com.vallenor

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 40: a signed-in user's giving history lists their gifts with the funds they went to. */
class GivingHistoryTest : AppTest() {
    /**
     * Four gifts, newest first, created in Unix seconds and a week (604800 s) apart. Amounts are
     * in minor units, so 5000 shows as 50 and 2550 as 25.5. g-1 has a code that is no currency,
     * and g-0 has no payment_category.
     */
    private val history = """{"data":[
  {"id":"g-3","created":1765706400,"status":"succeeded","amount":5000,"currency":"eur",
   "payment_method":{"payment_type":"card","brand":"VISA","last_4":"4242"},
   "location":{"drupal_nid":"5521"},"payment_category":{"drupal_id":"f1"}},
  {"id":"g-2","created":1765101600,"status":"succeeded","amount":2550,"currency":"eur",
   "payment_method":{"payment_type":"bank","brand":"AIB","last_4":"0071"},
   "location":{"drupal_nid":"5521"},"payment_category":{"drupal_id":"f2"}},
  {"id":"g-1","created":1764496800,"status":"succeeded","amount":1000,"currency":"zzz",
   "payment_method":{"payment_type":"card","brand":"MASTERCARD","last_4":"5100"},
   "location":{"drupal_nid":"5521"},"payment_category":{"drupal_id":"f1"}},
  {"id":"g-0","created":1763892000,"status":"succeeded","amount":2000,"currency":"eur",
   "payment_method":{"payment_type":"card","brand":"VISA","last_4":"1881"},
   "location":{"drupal_nid":"5521"}}
]}"""

    @Test
    fun theGivingHistoryListsTheUsersGifts() {
        // The info adds a "My giving" link area whose url uses the app scheme. The history goes
        // into the reply as a string under "data", and church-by-id maps the funds f1 and f2 to
        // their names.
        serve(mapOf(
            "${ChurchInfoXml.PATH}/info.xml" to ChurchInfoXml.of("""
      <a type="home" id="home" name="Home" lname="Welcome" icon="cl:home"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="more" id="more" name="More" lname="More" icon="cl:ellipsis"/>
      <a type="link" id="newsletter" name="Newsletter" lname="Newsletter" icon="cl:home" url="https://www.st-brendans.example/newsletter"/>
      <a type="link" id="rota" name="Rota" lname="Rota" icon="cl:home" url="https://www.st-brendans.example/rota"/>
      <a type="link" id="my-giving" name="My giving" lname="My giving" icon="cl:home" url="app://giving-history"/>
      <a type="link" id="map" name="Parish map" lname="Parish map" icon="cl:home" url="https://www.st-brendans.example/map"/>""", """
  <floatingGiveButton showFloatingButton="false" givingTabURL="https://give-host.example/give?c=5521"/>"""),
            "hub.example/auth/session.POST" to
                """{"token":"session-7","user":{"id":"u7","email":"orla@mail.example","firstName":"Orla","lastName":"Byrne","organizations":[]}}""",
            "hub.example/auth/access_token.POST" to """{"access_token":"access-7","token_type":"Bearer","expires_in":3600}""",
            "api.giving.example/api/v1/giving/history" to
                JSONObject().put("success", true).put("data", history).toString(),
            "giving.example/api/church-by-id" to
                """{"payment_category":{"giving_type_list":{"f1":"General fund","f2":"Roof repairs"}}}""",
        ))
        // the session a sign-in on this device left, as the app keeps it
        val (_, church) = AppHost.startSignedIn(ChurchInfoXml.ID, "session-7")
        AppHost.run(5_000) { "More" in AppHost.texts(church) }
        AppHost.tap(church, "More")
        AppHost.run(5_000) { "My giving" in AppHost.texts(church) }

        AppHost.tapRow(church, "My giving")
        // "Roof repairs" needs both the gift's fund id from the history and the name from
        // church-by-id, so this waits for both replies.
        AppHost.run(10_000) { "Roof repairs" in AppHost.texts(church) }
        // each gift with its fund, the amount in the currency's sign (none for a code that is no currency)
        assertEquals(listOf("Giving history",
            "12/14/25", "General fund", "Visa *4242", "€", "50",
            "12/07/25", "Roof repairs", "Aib *0071", "€", "25.5",
            "11/30/25", "General fund", "Mastercard *5100", "10",
            // a gift the server sent with no fund is listed too, without one
            "11/23/25", "Visa *1881", "€", "20"), AppHost.texts(church).dropWhile { it != "Giving history" })
        // The history request carries the token from the access_token reply, not the session
        // token.
        assertEquals(listOf("Bearer access-7"), requests("/api/v1/giving/history").map { it.headers["authorization"] })
    }
}
