/*
 * Lists the two states a group can have: closed or open.
 */
package com.vallenor.library.features.peoplegroups.model

enum class CHMSGroupStatus {
    CLOSED,
    OPEN
}
