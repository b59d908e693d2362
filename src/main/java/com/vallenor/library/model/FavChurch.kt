/*
 * Pairs a church id with a timestamp, writes it as one id=date string through format and reads it
 * back through parse, and orders entries by that timestamp.
 */
package com.vallenor.library.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale

/**
 * Equality and hashing use churchId only, because date is declared outside the primary
 * constructor.
 */
data class FavChurch(val churchId: String) : Comparable<FavChurch> {

    constructor(churchId: String, date: Date) : this(churchId) {
        this.date = date
    }

    var date = Date()
        private set

    fun format(): String = "$churchId=${dateFormat.format(date)}"

    override fun compareTo(other: FavChurch): Int = this.date.time.compareTo(other.date.time)

    companion object {

        private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        // Yields null when the string has no '=' or its date part does not match the pattern.
        fun parse(str: String) = kotlin.runCatching {
            str.split("=".toRegex()).let {
                val id = it[0]
                val date = dateFormat.parse(it[1])
                FavChurch(id, date!!)
            }
        }.getOrNull();

        // Newest first: dates 10 and 20 put the church dated 20 ahead, and nulls sort before all
        // others.
        val INVERSE_DATE_COMPARATOR = Comparator<FavChurch> { church1, church2 ->
            when {
                church1 == null && church2 == null -> 0
                church1 == null -> -1
                church2 == null -> 1
                else -> church2.compareTo(church1)
            }
        }
    }
}
