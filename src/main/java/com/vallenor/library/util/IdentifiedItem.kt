package com.vallenor.library.util

/**
 * An item that [IndexedList] can find by its id.
 */
interface IdentifiedItem {
    val id: String
}
