package com.vallenor.library.util

/**
 * String checks for the Java callers.
 */
object StringUtils {

    @JvmStatic
    fun isBlank(value: CharSequence?): Boolean = value.isNullOrBlank()

    @JvmStatic
    fun isNotBlank(value: CharSequence?): Boolean = !value.isNullOrBlank()

    /**
     * Joins the values with [separator]: `join(setOf("a", "b"), ",")` gives "a,b".
     */
    @JvmStatic
    fun join(values: Collection<String?>, separator: String): String = values.joinToString(separator)

    /**
     * Joins the non-blank parts with [separator]: `join(" ", "Ann", null)` gives "Ann".
     */
    @JvmStatic
    fun join(separator: String, vararg parts: String?): String = parts.filterNot { it.isNullOrBlank() }.joinToString(separator)
}
