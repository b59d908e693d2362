/*
 * Hands out Kermit loggers from the core module and runs them at each severity. getLogger returns
 * either a tagged logger or the shared default. test sets the shared logger's level, then sends
 * one message per severity, one through a class-tagged logger and one with an exception attached.
 */
package com.cyvaro.kmm.apps

import co.touchlab.kermit.Logger
import com.cyvaro.kmm.core.Log
import com.cyvaro.kmm.core.log
import com.cyvaro.kmm.core.setLogLevel

class TCMAppsLogger {
    /**
     * A null tag gives the shared core logger rather than building a tagged one.
     */
    fun getLogger(tag: String? = null): Logger {
        return if (tag != null) {
            Log(tag)
        } else {
            log
        }
    }

    fun test() {
        // Set on the shared logger before any message is sent, so every call below runs at this
        // level.
        setLogLevel(com.cyvaro.kmm.core.log, 0)
        val level0msg = "This is v - level 0" // should be printed
        com.cyvaro.kmm.core.log.v { level0msg }
        val level1msg = "This is d - level 1" // should be printed
        com.cyvaro.kmm.core.log.d { level1msg }
        val level3msg = "This is i - level 3" // should be printed
        com.cyvaro.kmm.core.log.i { level3msg }
        val level4msg = "This is w - level 4" // should be printed
        com.cyvaro.kmm.core.log.w { level4msg }
        val level5msg = "This is e - level 5" // should be printed
        com.cyvaro.kmm.core.log.e { level5msg }
        val level6msg = "This is a - level 6" // should be printed
        com.cyvaro.kmm.core.log.a { level6msg }

        // simpleName is nullable in Kotlin, so "test" serves as the fallback tag.
        val customTagLg = Log(TCMAppsLogger::class.simpleName ?: "test")
        val customTagMsg = "This has a custom class tag" // should be printed
        customTagLg.v { customTagMsg }

        val err = Exception("Handled")
        val exceptionMsg = "This is logging an exception"
        com.cyvaro.kmm.core.log.w(err) { exceptionMsg }
    }
}
