/*
 * Enumerates the CHMS data sources, with NONE meaning no source.
 */
package com.vallenor.library.model

enum class CHMSDataSource {
    NONE, BREEZE, MDS, PEOPLE
}
