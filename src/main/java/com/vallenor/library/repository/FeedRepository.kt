/*
 * Declares suspending loads for a feed area: an initial list, optionally since a date, then
 * numbered pages, each giving either an ErrorResult or a ListResult.
 */
package com.vallenor.library.repository

import arrow.core.Either
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry
import java.util.Date
import org.json.JSONException

interface FeedRepository<in A : AbstractBasicFeedArea<I>, I : Entry> {

    @Throws(JSONException::class)
    suspend fun loadInitial(
        area: A,
        lastUpdated: Date? = null
    ): Either<ErrorResult, ListResult<I>>

    suspend fun loadPage(
        area: A,
        page: Int
    ): Either<ErrorResult, ListResult<I>>

}
