/*
 * Adapts a coroutine's completion to a Java BiConsumer: success passes the value and null, failure
 * passes null and the exception, so a successful null result arrives as two nulls.
 */
package com.vallenor.library.util

import java.util.function.BiConsumer

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher

class CallbackContinuation(
    private val dispatcher: CoroutineDispatcher,
    private val onFinished: BiConsumer<Any?, Throwable?>
): Continuation<Any?> {
    /**
     * The dispatcher itself is the whole coroutine context.
     */
    override val context: CoroutineContext
        get() = dispatcher

    override fun resumeWith(result: Result<Any?>) {
        onFinished.accept(
            result.getOrNull(),
            result.exceptionOrNull()
        )
    }
}
