/*
 * Formats a distance given in miles as a rounded string in miles or kilometers, chosen by a
 * locale's country code; defaultUnitLocale re-reads the default locale on each access.
 */
package com.vallenor.library.util

import java.util.Locale

abstract class UnitLocale {
    abstract fun formatFromMiles(miles: Float): String

    companion object {
        private val IMPERIAL_UNITLOCALE: UnitLocale = object : UnitLocale() {
            override fun formatFromMiles(miles: Float): String {
                // Rounds to whole units with grouping separators, e.g. 1234.6 gives "1,235 mi" in
                // a US locale.
                return String.format(Locale.getDefault(), "%,.0f mi", miles)
            }
        }
        private val METRIC_UNIT_LOCALE: UnitLocale = object : UnitLocale() {
            override fun formatFromMiles(miles: Float): String {
                // 10 miles times 1.60934 gives 16.09, printed as "16 km".
                return String.format(Locale.getDefault(), "%,.0f km", miles * 1.60934f)
            }
        }

        val defaultUnitLocale: UnitLocale
            get() = getUnitLocaleFrom(Locale.getDefault())

        fun getUnitLocaleFrom(locale: Locale): UnitLocale {
            // Only these three countries get miles.
            return when (locale.country) {
                "MM", "LR", "US" -> IMPERIAL_UNITLOCALE
                else -> METRIC_UNIT_LOCALE
            }
        }
    }
}
