/*
 * Gathers static helpers for debugging and small conversions. arrayToString and collectionToString
 * build bracketed, comma-separated text, and dumpValue picks between them for each value.
 * dumpBundle and dumpMap log one line per entry through Timber, using the tag from getCalletTag.
 * The other helpers stand alone: range clamping, SHA-1 hashing to Base64, HTML parsing by API
 * level, reading an integer map stored as JSON in SharedPreferences, email checking, and resolving
 * one temporary redirect over the network.
 */
package com.vallenor.library.util

import android.os.Build
import android.os.Bundle
import android.content.SharedPreferences
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import com.vallenor.library.LibApplication
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.json.JSONObject
import timber.log.Timber

object Utils {

    private const val DEBUG = false

    // Formats an array like Arrays.toString(), for primitive and object arrays
    fun arrayToString(obj: Any?) : String {
        // A separator is added only once the builder holds text, and the brackets are inserted
        // after the loop so they don't count; an IntArray of 1 and 2 gives "[1, 2]" and an empty
        // array gives "[]".
        val bob = StringBuilder()

        if (obj != null) {
            // Each primitive array type needs its own branch, since none of them is an Array<*>
            // and the cast in the last branch would fail.
            if (obj is CharArray) {
                for (value in obj) {
                    if(bob.isNotEmpty())
                        bob.append(", ")
                    bob.append(value)
                }
                bob.insert(0,"[")
                bob.append("]")
            } else if (obj is BooleanArray) {
                for (value in obj) {
                    if(bob.isNotEmpty())
                        bob.append(", ")
                    bob.append(value)
                }
                bob.insert(0,"[")
                bob.append("]")
            } else if (obj is IntArray) {
                for (value in obj) {
                    if(bob.isNotEmpty())
                        bob.append(", ")
                    bob.append(value)
                }
                bob.insert(0,"[")
                bob.append("]")
            } else if (obj is LongArray) {
                for (value in obj) {
                    if(bob.isNotEmpty())
                        bob.append(", ")
                    bob.append(value)
                }
                bob.insert(0,"[")
                bob.append("]")
            } else if (obj is FloatArray) {
                for (value in obj) {
                    if(bob.isNotEmpty())
                        bob.append(", ")
                    bob.append(value)
                }
                bob.insert(0,"[")
                bob.append("]")
            } else if (obj is DoubleArray) {
                for (value in obj) {
                    if(bob.isNotEmpty())
                        bob.append(", ")
                    bob.append(value)
                }
                bob.insert(0,"[")
                bob.append("]")
            } else if (obj is ByteArray) {
                for (value in obj) {
                    if(bob.isNotEmpty())
                        bob.append(", ")
                    bob.append(value)
                }
                bob.insert(0,"[")
                bob.append("]")
            } else {
                // Any other non-null input must be an object array; anything else, such as a List,
                // throws ClassCastException here.
                for (value in obj as Array<*>) {
                    if(bob.isNotEmpty())
                        bob.append(", ")
                    bob.append(value)
                }
                bob.insert(0,"[")
                bob.append("]")
            }
        } else
            bob.append("NULL")

        return bob.toString()
    }

    /**
     * Same scheme as arrayToString: null gives "NULL" without brackets, and an empty collection
     * gives "[]".
     */
    fun collectionToString(col : Collection<*>?) : String {
        val bob = StringBuilder()

        if (col != null) {
            for (value in col) {
                if(bob.isNotEmpty())
                    bob.append(", ")
                bob.append(value)
            }
            bob.insert(0,"[")
            bob.append("]")
        } else
            bob.append("NULL")

        return bob.toString()
    }

    /**
     * isArray also catches primitive arrays, which aren't Collections, so they reach arrayToString
     * instead of printing the array's default toString.
     */
    private fun dumpValue(value : Any?) : String {
        return if (value != null)
            if (isArray(value) == true)
                arrayToString(value)
            else if (value is Collection<*>)
                collectionToString(value)
            else
                value.toString()
        else
            "NULL"
    }

    fun dumpBundle(prefix: String, extras: Bundle?) {

        var logTag = getCalletTag()

        // A null bundle logs "no extras!" while an empty one logs "no values!", so the two cases
        // stay apart in the log.
        extras?.let {
            if (extras.size() > 0) {
                for (key in extras.keySet()) {
                    val value = extras.get(key)
                    // For a null value, value?.javaClass is null and toString() on it yields the
                    // text "null".
                    Timber.tag(logTag).d("$prefix key: $key, value: ${dumpValue(value)}, value.class: ${value?.javaClass.toString()}")
                }
            } else {
                Timber.tag(logTag).d("$prefix no values!")
            }
        } ?: kotlin.run {
            Timber.tag(logTag).d("$prefix no extras!")
        }
    }

    fun dumpMap(prefix: String, map: Map<*, *>?) {

        // null when there is no map at all
        val isEmpty = map?.isEmpty()
        val logTag = getCalletTag()

        // The three states of isEmpty pick the branch; false can only come from a non-null map, so
        // map!! below cannot throw.
        when (isEmpty) {
            true-> {
                Timber.tag(logTag).d("$prefix no values!")
            }

            false-> {
                for (key in map!!.keys) {
                    val value = map[key]
                    Timber.tag(logTag).d("$prefix key: $key, value: ${dumpValue(value)}, value.class: ${value?.javaClass.toString()}")
                }
            }
            else-> {
                Timber.tag(logTag).d("$prefix no extras!")
            }
        }
    }

    fun getInRange(min: Float, max: Float, value: Float): Float {
        // Clamps value into [min, max]: with 0 and 1, 1.5 gives 1.0 and -2 gives 0.0. If min
        // exceeds max, min wins, e.g. 5, 1, 3 gives 5.
        return Math.max(min.toDouble(), Math.min(max.toDouble(), value.toDouble())).toFloat()
    }

    fun toSHA1(convertme: ByteArray?): String {
        // A new MessageDigest is created per call, so calls share no digest state.
        val md = MessageDigest.getInstance("SHA-1")
        // The 20-byte SHA-1 digest becomes 27 Base64 characters, since the trailing padding sign
        // and line breaks are left out.
        return Base64.encodeToString(md.digest(convertme), Base64.NO_PADDING or Base64.NO_WRAP)
    }

    @Suppress("DEPRECATION")
    fun fromHtml(text : String?): Spanned {
        // A null text is parsed as the empty string.
        val fromHtml = text ?: ""
        // From API 24 the mode flag is passed; older levels only have the single-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(fromHtml, Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(fromHtml)
    }

    fun isArray(obj : Any) : Boolean {
        return obj.javaClass.isArray
    }

    fun loadIntegerMap(pSharedPref : SharedPreferences?, key : String?) : MutableMap<String, Int> {
        val map : MutableMap<String, Int> = HashMap()

        // With no SharedPreferences, the empty map is returned.
        if(pSharedPref != null)    {
            try {
                // A missing key falls back to an empty JSON object, giving an empty map.
                val jsonString = pSharedPref.getString(key, JSONObject().toString())
                val json = JSONObject(jsonString)
                val keysItr: Iterator<String> = json.keys()
                while (keysItr.hasNext()) {
                    val k = keysItr.next()
                    // A value that is not an Int, such as a string or a number too large for Int,
                    // throws here; the catch below then keeps the entries read so far and drops
                    // the rest.
                    val v = json[k] as Int
                    map[k] = v
                }
            }catch (eek: Exception) {
                eek.printStackTrace()
            }
        }

        return map
    }

    fun isEmailValid(email : String?) : Boolean {
        // isEmpty covers both null and "", and the && stops before the matcher sees a null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun getCalletTag() : String {
        // Frame 0 is this method, so frame 1 is the method that called getCalletTag directly, and
        // its class name is returned.
        return Throwable().stackTrace[1].className
    }

    fun getRedirectUrl(url : String?) : String? {

        var tag = getCalletTag()

        // Blank or null input, no connection per isOnline, a failed request, and any response
        // other than 302 all return the url unchanged.
        if (url.isNullOrBlank()) {
            return url
        }

        if (!LibApplication.instance.isOnline()) {
            return url
        }

        var redirectUrl = url

        var connection : HttpURLConnection? = null

        try {
            connection = URL(url).openConnection() as HttpURLConnection
            // Turning off automatic following keeps the 302 response itself readable, so only the
            // first hop is resolved.
            connection.instanceFollowRedirects = false
            // Reading responseCode sends the request.
            if (connection.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // A missing or relative Location header makes URL throw MalformedURLException,
                // which is an IOException, so the original url is returned.
                redirectUrl = URL(connection.getHeaderField("Location")).toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        finally {
            // Runs on success and failure alike, releasing the connection.
            connection?.disconnect()
        }

        return redirectUrl
    }

}
