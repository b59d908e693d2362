/*
 * A Runnable that loads a church's live streams from the given url and source through
 * LiveStreamRepository, then adds each stream to that same Church instance. The church is mutated
 * in place, and nothing is returned to the caller.
 */
package com.vallenor.library.util.decoder

import arrow.core.Either
import com.vallenor.library.features.livestream.LiveStreamRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.IOUtils
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.runBlocking

class LiveStreamsDecoder(
    loader: IOUtils,
    xs: ExecutorService?,
    val church: Church,
    val url: String,
    val source: IOUtils.SOURCE
) : Runnable {

    /**
     * Holds the LiveStreamRepository object itself, so no instance is created per decoder.
     */
    private val repository = LiveStreamRepository

    override fun run() {
        // runBlocking lets the suspend repository call run inside Runnable.run, and it blocks
        // whichever thread runs this until the fetch finishes.
        runBlocking {
            // A Right whose items list is null adds nothing, the same outcome as a Left.
            try {
                // Failures (Left) are ignored; on success every stream is added to the church.
                repository.getAllLiveStreams(church, url, source)
                    .fold(
                        ifLeft = {},
                        ifRight = { result: ListResult<LiveStream> ->
                            result.items?.forEach { stream ->
                                church.addLiveStream(stream)
                            }
                        }
                    )
            } catch (e: Exception) {
                // Exceptions are printed and swallowed, so run returns normally and the caller
                // cannot tell whether it failed. Streams added before the exception stay on the
                // church.
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val TAG: String = LiveStreamsDecoder::class.java.simpleName
        private  const val DEBUG: Boolean = false
    }
}
