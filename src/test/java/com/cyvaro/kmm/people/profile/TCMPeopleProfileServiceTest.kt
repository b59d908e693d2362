/*
 * Checks the people profile service against stubbed production hosts in three steps: fetching the
 * signed-in profile, linking it to one of the possible profiles, and uploading a profile image.
 * The profile fetch and the link share one path and are told apart by GET and PATCH. The image
 * goes to a separate people host under a v1 path. The class signs in once, and the test runs the
 * three calls in order on one service.
 */
package com.cyvaro.kmm.people.profile

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.KmmStubs.last
import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileDataSource
import com.cyvaro.kmm.core.coroutines.testBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMPeopleProfileServiceTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(
                mapOf(
                    "apps.prod-host.example/v2/organizations/o1/me/profile.GET" to
                        """{"data_source":"breeze","profile_linked":false,"data":{"possible_profiles":""" +
                        """[{"id":7,"name":"Ann Lee","email":"ann@mail.example","age":40}]}}""",
                    "apps.prod-host.example/v2/organizations/o1/me/profile.PATCH" to
                        """{"data_source":"breeze","data":{"profile":{"first_name":"Ann","breeze_people_id":"7",""" +
                        """"phone":{"number":"5550100","country_code":"US"}}}}""",
                    "people.prod-host.example/v1/organizations/o1/profile/me/profile-image.POST" to
                        """{"data":{"avatar_image":"https://people.prod-host.example/a.jpg"}}""",
                )
            )
            KmmStubs.signIn()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun profileLinkAndImage() = testBlocking {
        val service = TCMPeopleProfileService(ENV.PRODUCTION)

        val me = service.getProfile("o1")
        // The lowercase data_source value maps onto the BREEZE enum constant.
        assertEquals(TCMUserProfileDataSource.BREEZE, me.profileDataSource)
        // The numeric id field of the possible profile is read as its breeze user id.
        assertEquals(7, me.data!!.possibleProfiles!!.single().breezeUserId)

        val linked = service.linkToBreezeProfile("o1", TCMPeopleProfileService.LinkProfile("7"))
        // The link request wraps the given id as breeze_profile_id under data.
        assertEquals("""{"data":{"breeze_profile_id":"7"}}""", server.last("/v2/organizations/o1/me/profile").body)
        val profile = linked.data!!.profile!!
        // With BREEZE as the data source, the id comes from breeze_people_id in the PATCH answer.
        assertEquals("7", profile.getProfileUserId(linked.profileDataSource))
        assertEquals("US", profile.phone!!.countryCode)

        val image = service.updateProfileImage("o1", TCMPeopleProfileService.Image("data:image/jpeg;base64,AAAA"))
        // The data URL is sent unchanged as data.file.
        assertEquals("""{"data":{"file":"data:image/jpeg;base64,AAAA"}}""", server.last("/v1/organizations/o1/profile/me/profile-image").body)
        assertEquals("https://people.prod-host.example/a.jpg", image.data!!.avatarImage)
    }
}
