/*
 * Checks TCMAppsGroupsService against stub answers: the mapping of a group list, the body of a
 * leader promotion, and how error replies are handled. Keys ending in .404 and .500 stand for
 * replies with those statuses. Both tests share one server and one sign-in.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.KmmStubs.last
import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileDataSource
import com.cyvaro.kmm.core.coroutines.testBlocking
import io.ktor.client.plugins.ServerResponseException
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMAppsGroupsServiceTest {
    companion object {
        lateinit var server: StubServer
        private const val ORG = "service.prod.example/v2/organizations/o1"

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(
                mapOf(
                    "$ORG/groups.GET" to """{"data_source":"breeze","data":[{"id":"g1","name":"Youth","description":"Fridays",""" +
                        """"group_access":"private","status":"open","member_count":1,"avatar_color":"#FF8800","meeting":""" +
                        """{"day":"Friday","time":"19:00","frequency":"weekly"},"members":[{"first_name":"Ann","last_name":"Lee",""" +
                        """"leader":true,"breeze_people_id":"b7","email":{"email_address":"ann@mail.example"}}]}]}""",
                    "$ORG/groups/g1/members/b7/leaders.POST" to """{"result":"ok"}""",
                    "$ORG/groups/g2.GET.404" to """{"error":"not_found","message":"No such group"}""",
                    "$ORG/groups/g3.GET.500" to """{"error":"down"}""",
                )
            )
            KmmStubs.signIn()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own service
     * while the server and session stay shared.
     */
    private val service = TCMAppsGroupsService(ENV.PRODUCTION)

    @Test
    fun groupsListAndLeaderPromotion() = testBlocking {
        val groups = service.getGroupsList(siteId = "o1")
        val group = groups.data!!.single()
        assertEquals(TCMGroupAccess.PRIVATE, group.groupAccess)
        // The "#FF8800" string is read as the RGB int 0xFF8800, with no alpha bits added.
        assertEquals(0xFF8800, group.avatarColor)
        val member = group.members.single()
        // Under the breeze data source, the profile user id is the member's breeze_people_id.
        assertEquals("b7", member.getProfileUserId(groups.dataSource))
        assertEquals("ann@mail.example", member.email!!.address)

        val reply = service.promoteLeader(siteId = "o1", groupId = "g1", userId = "b7", isLeader = true)
        assertEquals("ok", reply.result)
        // The flag is sent wrapped under data, and the stub's last request on that path holds the
        // exact body.
        assertEquals("""{"data":{"leader":true}}""", server.last("/v2/organizations/o1/groups/g1/members/b7/leaders").body)
    }

    @Test
    fun a4xxReplyIsReadAsTheDtoAndOtherErrorsAreThrown() = testBlocking {
        // A 404 comes back as a DTO with no data, the server's message and a NONE data source,
        // instead of an exception.
        val missing = service.getGroupDetails(siteId = "o1", groupId = "g2")
        assertNull(missing.data)
        assertEquals("No such group", missing.message)
        assertEquals(TCMUserProfileDataSource.NONE, missing.dataSource)
        try {
            service.getGroupDetails(siteId = "o1", groupId = "g3")
            fail("a 500 is thrown")
        } catch (e: ServerResponseException) {
            assertEquals(500, e.response.status.value)
        }
    }
}
