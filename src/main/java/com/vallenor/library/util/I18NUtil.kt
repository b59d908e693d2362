package com.vallenor.library.util

import android.content.Context
import android.telephony.TelephonyManager
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.vallenor.library.LibApplication
import java.util.Locale

/**
 * Countries (ISO 3166 region codes such as "US") and their phone prefixes ("+1").
 */
object I18NUtil {

    private val phoneUtil: PhoneNumberUtil by lazy { PhoneNumberUtil.getInstance() }

    private val codesByName: BiMap<String, String> by lazy {
        HashBiMap.create<String, String>().apply {
            for (region in phoneUtil.supportedRegions) {
                forcePut(Locale("", region).displayCountry, region)
            }
        }
    }

    /**
     * Country names in the device language, mapped to their region codes.
     */
    @JvmStatic
    fun getCountryCodesByName(): BiMap<String, String> = codesByName

    /**
     * "US" gives "+1".
     */
    @JvmStatic
    fun getPhonePrefixForCountryCode(countryCode: String): String =
        "+" + phoneUtil.getCountryCodeForRegion(countryCode.uppercase(Locale.ROOT))

    /**
     * "+44" gives "GB"; an unknown prefix gives null.
     */
    @JvmStatic
    fun getCountryCodeForPhonePrefix(prefix: String): String? =
        prefix.trim().removePrefix("+").toIntOrNull()
            ?.let { phoneUtil.getRegionCodeForCountryCode(it) }
            ?.takeIf { it != "ZZ" }

    /**
     * The region code of the phone network, else of the SIM, else of the device locale.
     */
    @JvmStatic
    fun getCurrentCountry(application: LibApplication): String? {
        val telephony = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return listOf(telephony?.networkCountryIso, telephony?.simCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrBlank() }
            ?.uppercase(Locale.ROOT)
    }

    /**
     * The region code in the form the country lists use, or null when it is not a phone region.
     */
    @JvmStatic
    fun getRegionCountryCode(countryCode: String?): String? =
        countryCode?.uppercase(Locale.ROOT)?.takeIf { phoneUtil.supportedRegions.contains(it) }
}
