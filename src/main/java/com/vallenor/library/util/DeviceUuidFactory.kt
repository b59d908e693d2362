/*
 * Gives each app install one UUID and shares it across the process. The first constructor call
 * reads the UUID from a private preferences file, or derives it from device identifiers or random
 * bits and saves it. Later constructions skip that work because the value lives in companion
 * fields. getDeviceUuidHashWithHmac256 needs that UUID already set, and it caches a lowercase hex
 * HMAC-SHA256 of it.
 */
package com.vallenor.library.util

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class DeviceUuidFactory constructor(context: Context) {

    companion object {
        private val PREFS_FILE = "device_id.xml"
        private val PREFS_DEVICE_ID = "device_id"

        @Volatile private var uuidHash: String? = null
        /**
         * Set only in the init block. It is volatile so that the unlocked null check sees a UUID
         * published by another thread.
         */
        @Volatile var deviceUuid: UUID? = null
            private set

        //Key must be at least as long as Algorithm bit size, otherwise not all the bits will get "used" in hashing process
        private const val HASHING_ALGORITHM = "HmacSHA256"
        private val KEY = "HMAC_KEY_PLACEHOLDER_AT_LEAST_32_CHARS_LONG"
    }

    init {
        if (deviceUuid == null) {
            // The second null test inside the lock stops two threads from generating and saving
            // different UUIDs. Once the UUID is set, the context passed to later instances is
            // never read.
            synchronized(DeviceUuidFactory::class.java) {
                if (deviceUuid == null) {
                    val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                    val id = prefs.getString(PREFS_DEVICE_ID, null)

                    val uuid: UUID

                    if (id != null) {
                        // A stored string that is not in UUID form makes fromString throw, and
                        // nothing here catches it.
                        uuid = UUID.fromString(id)
                    } else {
                        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                        // Use the Android ID unless it's broken, in which case fallback on deviceId, unless it's not available, then fallback on a random number which we store to a prefs file
                        try {
                            if ("9774d56d682e549c" != androidId) {
                                // nameUUIDFromBytes is deterministic, so the same identifier
                                // always yields the same UUID, unlike the random fallback below.
                                uuid = UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8")))
                            } else {
                                val deviceId = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
                                uuid = if (deviceId != null) UUID.nameUUIDFromBytes(deviceId.toByteArray(charset("utf8"))) else UUID.randomUUID()
                            }
                        } catch (e: UnsupportedEncodingException) {
                            throw RuntimeException(e)
                        }

                        // Write the value out to the prefs file
                        val editor = prefs.edit()
                        editor.putString(PREFS_DEVICE_ID, uuid.toString())
                        // apply writes in the background, so this process relies on the field set
                        // below, not on the file.
                        editor.apply()
                    }
                    deviceUuid = uuid
                }
            }
        }
    }

    fun getDeviceUuidHashWithHmac256(): String? {
        try {
            synchronized(DeviceUuidFactory::class.java) {
                if (uuidHash == null) {
                    // The `!!` throws if no instance was constructed. That exception, or any from
                    // Mac, is caught below and gives null without caching anything. The 32-byte
                    // digest becomes 64 hex characters.
                    uuidHash = bytesToHex(hmac(HASHING_ALGORITHM, KEY.toByteArray(), deviceUuid!!.toString().toByteArray()))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return uuidHash
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun hmac(algorithm: String, key: ByteArray, message: ByteArray): ByteArray {
        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(key, algorithm))
        return mac.doFinal(message)
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexArray = "0123456789abcdef".toCharArray()

        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // The mask undoes sign extension. For example, byte -85 becomes 171, which gives 'a'
            // for the high nibble 10 and 'b' for the low nibble 11.
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }
}
