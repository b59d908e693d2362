/*
 * Checks that sending a chat message posts to the organization's group chat on the production apps
 * host and decodes the message the server saved. The companion starts a stub server with one
 * canned POST answer and signs in once for the class. The test then reads back the recorded
 * request to check its host, JSON body and extra header, and finally checks the parsed reply.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.KmmStubs.last
import com.cyvaro.kmm.core.coroutines.testBlocking
import kotlinx.datetime.Instant
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMChatServiceTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(
                mapOf(
                    "apps.service.example/v2/organizations/o1/groups/g1/messages.POST" to
                        """{"data":{"id":"m1","chat_id":"g1","user_id":"p1","text_message":"Hi all",""" +
                        """"reactions":[{"emoji":"+1","user_ids":["p2"],"created_at":"2024-05-01 10:00:00+00:00"}],""" +
                        """"created_at":"2024-05-01 09:30:00.250+02:00"}}""",
                )
            )
            KmmStubs.signIn()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun sendMessagePostsToTheGroupChatAndReadsTheSavedMessage() = testBlocking {
        // The two unnamed nulls are left out of the JSON that is sent: the body check below shows
        // that only text_message and mentions are serialized.
        val body = TCMAppsChatsMessageBodyDTO(content = TCMAppsChatsMessageContentDTO(text = "Hi all", null, null, mentions = listOf("p2")))
        val reply = TCMChatService(ENV.PRODUCTION).sendMessage(
            organizationId = "o1", chatId = "g1", version = 2, message = body, additionalHeaders = mapOf("client" to "groups")
        )

        val sent = server.last("/v2/organizations/o1/groups/g1/messages")
        assertEquals("apps.service.example", sent.host)
        assertEquals("""{"data":{"text_message":"Hi all","mentions":["p2"]}}""", sent.body)
        assertEquals("groups", sent.headers["client"])
        val message = reply.data!!
        assertEquals("Hi all", message.text)
        // The +02:00 offset is taken off, so 09:30:00.250 reads as 07:30:00.250 UTC, and the
        // milliseconds are kept.
        assertEquals(Instant.parse("2024-05-01T07:30:00.250Z"), message.createdAt)
        assertEquals(listOf("p2"), message.reactions!!.single().userIds)
    }
}
