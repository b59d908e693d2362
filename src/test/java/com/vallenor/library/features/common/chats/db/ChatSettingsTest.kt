/*
 * Checks how ChatSettings.isMuted combines a mute length with an optional end time, building every
 * case through one helper with fixed ids.
 */
package com.vallenor.library.features.common.chats.db

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.ZonedDateTime

/** A chat's mute state, which decides whether its messages notify. */
class ChatSettingsTest {
    private fun settings(mutedFor: Int, mutedUntil: ZonedDateTime?) =
        ChatSettings("apps", "chat1", "org1", "church1", mutedFor, mutedUntil)

    @Test
    fun mutedForeverUntilAPeriodOrUnmuted() {
        // Cases: -1 with no end is muted, -1 with an end is not, 0 never is, and 60 is muted only
        // while its end lies ahead of now.
        assertTrue(settings(-1, null).isMuted())
        assertFalse(settings(-1, ZonedDateTime.now().plusDays(1)).isMuted())
        assertFalse(settings(0, null).isMuted())
        assertTrue(settings(60, ZonedDateTime.now().plusMinutes(5)).isMuted())
        assertFalse(settings(60, ZonedDateTime.now().minusMinutes(5)).isMuted())
        assertFalse(settings(60, null).isMuted())
    }
}
