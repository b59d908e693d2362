/*
 * Runs a three-step task in a coroutine launched on the receiver scope: a setup callback, then a
 * background step on the IO dispatcher, then a result callback back on the scope's own context.
 */
package com.vallenor.library.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun <R> CoroutineScope.executeAsyncTask(
    onPreExecute: () -> Unit,
    doInBackground: suspend () -> R,
    onPostExecute: suspend (R) -> Unit
): Job = launch {
    onPreExecute()
    // withContext suspends the coroutine until the IO work ends; if the scope is cancelled in the
    // meantime, it throws and onPostExecute does not run.
    val result: R = withContext(Dispatchers.IO) {
        doInBackground()
    }
    onPostExecute(result)
}

/** The same task with the scope passed first, as some callers write it. */
@JvmName("executeAsyncTaskIn")
fun <R> executeAsyncTask(
    viewModelScope: CoroutineScope,
    doBefore: () -> Unit,
    doOnBackground: suspend () -> R,
    doOnMainThread: suspend (R) -> Unit
): Job = viewModelScope.executeAsyncTask(doBefore, doOnBackground, doOnMainThread)
