/*
 * Lists a group's three access kinds: public, private or full.
 */
package com.vallenor.library.features.peoplegroups.model

enum class GroupAccess {
    PUBLIC,
    PRIVATE,
    FULL
}
