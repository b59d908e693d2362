/*
 * Pairs an instant with a time zone so that it can be turned into a local date-time there.
 */
package com.cyvaro.kmm.core.sys

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

data class TCMInstantTz(
    val instant: Instant,
    val offset: TimeZone,
) {
    fun toLocalDateTime(): LocalDateTime = instant.toLocalDateTime(offset)
}
