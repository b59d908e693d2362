package com.vallenor.library.repository.church

import com.vallenor.library.repository.IOUtils.NoNewContentException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Fixed thread pool that shuts itself down once every task has finished, including the tasks
 * that running tasks submitted (the church decoder queues its sub-feed decoders this way).
 */
class AutoShutdownThreadPoolExecutor private constructor(nThreads: Int) :
    ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()) {

    private val pendingTasks = AtomicInteger()

    /**
     * True when a task ended with [NoNewContentException]: the content was not modified.
     */
    @Volatile
    var isNoNewContent = false
        private set

    override fun execute(command: Runnable) {
        pendingTasks.incrementAndGet()
        try {
            super.execute(command)
        } catch (e: RejectedExecutionException) {
            taskFinished()
            throw e
        }
    }

    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        // submit() wraps tasks in a Future that keeps their exception
        val error = t ?: (r as? Future<*>)?.let {
            try {
                it.get()
                null
            } catch (e: ExecutionException) {
                e.cause
            } catch (e: Exception) {
                null
            }
        }
        if (error is NoNewContentException) isNoNewContent = true
        taskFinished()
    }

    private fun taskFinished() {
        if (pendingTasks.decrementAndGet() == 0) shutdown()
    }

    /**
     * Waits until the pool has shut itself down after its last task. Tasks still running after
     * [timeout] are interrupted.
     * @return false when the timeout elapsed first
     */
    fun awaitAutoShutdownAndTermination(timeout: Long, unit: TimeUnit): Boolean {
        if (awaitTermination(timeout, unit)) return true
        shutdownNow()
        return false
    }

    companion object {
        @JvmStatic
        fun newFixedThreadPool(nThreads: Int) = AutoShutdownThreadPoolExecutor(nThreads)
    }
}
