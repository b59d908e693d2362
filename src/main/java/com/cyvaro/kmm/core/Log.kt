package com.cyvaro.kmm.core

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity

/**
 * The shared core log. Loggers made by Log(tag) share its configuration, so setLogLevel on it
 * applies to them too.
 */
val log: Logger = Logger.withTag("TCMCore")

fun Log(tag: String): Logger = log.withTag(tag)

/**
 * Level 0 logs everything (verbose); levels past the last severity log only assertions.
 */
fun setLogLevel(logger: Logger, level: Int) {
    logger.mutableConfig.minSeverity = Severity.entries.getOrElse(level) { Severity.Assert }
}
