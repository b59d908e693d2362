/*
 * Sorts newest first by createdAt; any element that is not a CHMSGroupEvent makes compare throw
 * ClassCastException.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.features.peoplegroups.model.CHMSGroupEvent

class CreatedAtDescendingComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as CHMSGroupEvent).createdAt, (o1 as CHMSGroupEvent).createdAt)
    }
}
