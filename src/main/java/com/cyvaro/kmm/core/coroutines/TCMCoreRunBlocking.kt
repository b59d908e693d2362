package com.cyvaro.kmm.core.coroutines

import kotlinx.coroutines.runBlocking

/**
 * Runs the suspending block on the current thread and returns its result.
 */
fun <T> testBlocking(block: suspend () -> T): T = runBlocking {
    // Blocks the calling thread until done; exceptions from block reach the caller.
    block()
}
