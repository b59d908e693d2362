/*
 * String helpers that capitalise the first character, cut long text with an ellipsis, and collect
 * non-blank strings into a list.
 */
@file:JvmName("StringExtKt")

package com.vallenor.library.util

import java.util.Locale

fun String.capitalized(): String =
    if (isNotEmpty()) {
        buildString {
            append(
                if (this@capitalized[0].isLowerCase()) {
                    this@capitalized[0].titlecase(Locale.getDefault())
                } else {
                    this@capitalized[0].toString()
                }
            )
            append(this@capitalized.substring(1))
        }
    } else {
        this
    }

/**
 * A string exactly maxLength long is still cut: "hello" with 5 gives "hello...", while with 6 it
 * is returned unchanged.
 */
fun String?.ellipsize(maxLength: Int): String? =
    if (this == null || this.length < maxLength) {
        this
    } else
        substring(0, maxLength) + "..."

fun listOfNotNullOrBlank(vararg elements: String?): List<String> {
    return buildList {
        for (element in elements) {
            if (!element.isNullOrBlank()) {
                add(element)
            }
        }
    }
}
