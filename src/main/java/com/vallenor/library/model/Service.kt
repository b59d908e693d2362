/*
 * Models one service and turns it into a newline-separated stored name whose first line the
 * companion reads back as the title.
 */
package com.vallenor.library.model

data class Service(
    val day: String?,
    val start: String?,
    val end: String?,
    val title: String?
) {
    val storagedName: String
        @JvmName("getStoragedName")
        get() {
            // Gives e.g. "Mass\n9:00 @ Sun" for title Mass, start 9:00 and day Sun; end is not
            // included, and a null part prints as "null".
            return String.format("%1\$s\n%2\$s @ %3\$s", title, start, day)
        }

    companion object {
        fun getTitleFromStoredName(storedName: String): String {
            val sa = storedName.split("\n")
            return if (sa.isNotEmpty()) sa[0]
            else ""
        }
    }
}
