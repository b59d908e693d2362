package com.otaliastudios.transcoder.time

import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.utils.mutableTrackMapOf

/**
 * A simple time interpolator storing the last timestamp per track
 * and making sure that a new timestamp is greater than the previous one.
 */
internal class MonotonicTimeInterpolator : TimeInterpolator {

    private val last = mutableTrackMapOf(Long.MIN_VALUE, Long.MIN_VALUE)

    override fun interpolate(type: TrackType, time: Long): Long {
        val last = last[type]
        val next = interpolate(last, time)
        this.last[type] = next
        return next
    }

    private fun interpolate(last: Long, time: Long): Long {
        // Long.MIN_VALUE marks a track with no timestamp yet, so its first time passes through
        // unchanged; after that, last 100 and time 90 give 101.
        return if (last == Long.MIN_VALUE) time
        else maxOf(time, last + 1)
    }
}
