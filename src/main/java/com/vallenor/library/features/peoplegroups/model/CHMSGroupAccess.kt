/*
 * Enumerates three group access levels: public, private and full.
 */
package com.vallenor.library.features.peoplegroups.model

enum class CHMSGroupAccess { PUBLIC, PRIVATE, FULL }
