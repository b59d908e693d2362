/*
 * Fetches Bible data through BibleService and maps it into model objects wrapped in Either.
 * loadInitial builds the sorted book index for an area, and loadChapterVerses turns a chapter's
 * verses into BibleVerse items. Each success is stamped with the current Date in a ListResult, and
 * exceptions other than cancellation become a Left ErrorResult. Paging is not offered.
 */
package com.vallenor.library.features.bible

import arrow.core.Either
import arrow.core.left
import arrow.core.right

import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.BibleChapter.BibleVerse
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult

import java.util.Date
import java.util.concurrent.CancellationException

internal class BibleRepository : FeedRepository<BibleArea, BibleBook> {

    private val DATA_SERVICE = BibleService.instance

    /**
     * Any Exception but cancellation becomes a Left with "Network error"; cancellation is rethrown.
     */
    suspend fun loadChapterVerses(chapter: BibleChapter): Either<ErrorResult, ListResult<BibleVerse>> = try {
        val verses = DATA_SERVICE.getChapterVerses(
            "YOUR_API_KEY",
            "${chapter.book.damId}2ET",
            chapter.book.id,
            chapter.id
        )
            .map {
                BibleVerse(
                    it.verseId,
                    it.text.replace("[\t\n]+".toRegex(), "")
                )
            }

        ListResult(verses, Date()).right()
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation working; without this branch the Exception
        // branch below would turn a cancel into a Left.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult("Network error", e.localizedMessage).left()
    }

    override suspend fun loadInitial(area: BibleArea, lastUpdated: Date?): Either<ErrorResult, ListResult<BibleBook>> = try {
        val books = DATA_SERVICE.getIndex("YOUR_API_KEY")
            .map {
                BibleBook(
                    area.church,
                    it.damId,
                    it.id,
                    it.name,
                    it.order,
                    it.numberOfChapters
                ).apply {
                    // areaId is not a constructor argument, so it is set afterwards to tie each
                    // book to the requesting area.
                    areaId = area.id
                }
            }
            .sortedWith(BibleBook.BOOK_COMPARATOR)

        ListResult(books, Date()).right()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult("Network error", e.localizedMessage).left()
    }

    /**
     * Always answers Left, so callers cannot page through books.
     */
    override suspend fun loadPage(area: BibleArea, page: Int): Either<ErrorResult, ListResult<BibleBook>> =
        ErrorResult(
            "Not supported",
            "This content type does not support pagination."
        ).left()
}
