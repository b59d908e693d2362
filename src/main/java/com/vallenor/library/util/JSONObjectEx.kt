/*
 * Returns any JSON field's value as a string, or null when absent.
 */
package com.vallenor.library.util

import org.json.JSONObject

@Suppress("NOTHING_TO_INLINE")
inline fun JSONObject.optStringOrNull(name: String): String? {
    return this.opt(name)?.toString()
}
