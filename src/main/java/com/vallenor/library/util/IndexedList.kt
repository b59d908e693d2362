/*
 * Keeps an ArrayList of id-bearing items in step with a map from id to item, so getById is a map
 * lookup and ids already present are refused. The add and addAll overloads validate through
 * insertNotExisting or addAllNoneExisting before the list changes, and index items via
 * updateSecondaryIndexes, which subclasses can override to keep more indexes. Single removals drop
 * the id entry directly, while batch removals prune the map afterwards against the remaining
 * items. isLoaded and lastUpdate track whether and when ListResult data arrived, and clear resets
 * both.
 */
package com.vallenor.library.util

import com.vallenor.library.repository.ListResult
import timber.log.Timber
import java.util.Date

open class IndexedList<T: IdentifiedItem> : ArrayList<T>() {
    companion object {
        private const val DEBUG = false                             // DO NOT ENABLE IN PRODUCTION CODE!!!
    }
    /**
     * Holds the element itself, so getById returns the stored instance; set and the remove
     * overrides keep its keys matching the list.
     */
    private val indexById = mutableMapOf<String, T>()
    var isLoaded: Boolean = false
    var lastUpdate: Date? = null

    override fun addAll(elements: Collection<T>): Boolean {
        // Validation runs before super.addAll, so an id clash throws while the list is still
        // unchanged.
        addAllNoneExisting(elements)
        return super.addAll(elements)
    }

    override fun clear() {
        super.clear()
        indexById.clear()
        isLoaded = false
        lastUpdate = null
    }

    override fun add(element: T): Boolean {
        insertNotExisting(element)
        return super.add(element)
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        addAllNoneExisting(elements)
        return super.addAll(index, elements)
    }

    override fun add(index: Int, element: T) {
        insertNotExisting(element)
        super.add(index, element)
    }

    fun addAll(newData: ListResult<T>) {
        newData.items?.let {
            addAll(it)
        }
        lastUpdate = newData.lastUdated
        isLoaded = true
    }

    override val size: Int
        get() = super.size

    override fun set(index: Int, element: T): T {
        val previous = get(index)
        // Example: with ids [1, 2], set(0, item 2) throws because 2 is indexed, while set(0, item
        // 3) drops 1 and indexes 3; keeping the same id just re-points the entry.
        if (previous.id != element.id) {
            if (indexById.containsKey(element.id)) {
                throw IllegalArgumentException("Element with key ${element.id} already exists")
            }
            indexById.remove(previous.id)
        }
        updateSecondaryIndexes(element)
        return super.set(index, element)
    }

    override fun contains(element: T): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: T): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: T): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): T {
        // We need to remove the corresponding entry in secondary indexes
        val itemToDelete = get(index)
        // The element is read before super.removeAt so its id is still known.
        indexById.remove(itemToDelete.id)
        return super.removeAt(index)
    }

    override fun remove(element: T): Boolean {
        // Only elements whose id is indexed are removed; an unknown id returns false without
        // touching the list.
        if (indexById.containsKey(element.id)) {
            indexById.remove(element.id)
            return super.remove(element)
        }
        return false
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        // We need to remove also any corresponding entry in secondary indexes
        val removed = super.removeAll(elements.toSet())
        updateIndexAfterBatchRemoval()
        return removed
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        updateIndexAfterBatchRemoval()
    }

    fun getById(id: String): T? {
        return indexById[id]
    }

    fun setAll(newData: ListResult<T>) {
        // Clearing first discards the old index and load state; afterwards isLoaded is true and
        // lastUpdate comes from newData, even when items is null.
        clear()
        newData.items?.let {
            addAll(it)
        }
        lastUpdate = newData.lastUdated
        isLoaded = true
    }

    open protected fun updateSecondaryIndexes(element: T) {
        if (DEBUG) Timber.d("updateSecondaryIndexes() ${element}")
        indexById[element.id] = element
    }

    fun removeWithId(id: String) {
        val element = indexById[id]
        remove(element)
    }

    fun restoreFrom(other: IndexedList<T>?) {
        clear()             // Because we really don't know what's in there
        // A null other leaves the list empty, with isLoaded false and lastUpdate null.
        if (other != null) {
            isLoaded = other.isLoaded
            lastUpdate = other.lastUpdate
            addAll(other)
        }
    }

    /**
     * The whole batch is checked before any item is indexed, so a clash leaves the map untouched;
     * isLoaded turns true even for an empty batch.
     */
    open protected fun addAllNoneExisting(elements: Collection<T>) {
        elements.forEach {
            if (indexById.containsKey(it.id)) {
                throw IllegalArgumentException("Element with key ${it.id} already exists")
            }
        }
        elements.forEach {
            updateSecondaryIndexes(it)
        }
        isLoaded = true
    }

    open protected fun insertNotExisting(element: T) {
        if (indexById.containsKey(element.id)) {
            throw IllegalArgumentException("Element with key ${element.id} already exists")
        }
        updateSecondaryIndexes(element)
        isLoaded = true
    }

    open protected fun updateIndexAfterBatchRemoval() {
        if (DEBUG) Timber.d("updateIndexAfterBatchRemoval()")
        // Removes map entries whose element no longer equals any list item; each check scans the
        // list.
        indexById.values.retainAll(this)
    }
}
