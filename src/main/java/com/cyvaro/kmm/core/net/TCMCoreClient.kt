package com.cyvaro.kmm.core.net

/**
 * The plain client, with no session: calls that need no signed-in user go through it.
 */
object TCMCoreClient : TCMCoreBaseClient()
