/*
 * Builds a Bundle from a JSONObject. Bare JSON primitives are taken directly, and nested {type,
 * value} objects are decoded by their type name. The try wraps the whole loop, so a JSONException,
 * such as a nested object missing its type or value key, stops reading and returns the entries put
 * so far.
 */
package com.vallenor.library.util

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

/*
* Rebuilds a Bundle from a JSON object, including the
* {"type", "value"} entries written by Bundle.toJSON()
* */
class BundleUtils {
    companion object {
        fun fromJSON(obj: JSONObject): Bundle {
            val bundle = Bundle()
            try {
                val iterator = obj.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // JSON numbers come back as Int, Long or Double depending on size and form, so
                    // a bare 5 becomes an Int and 2.5 a Double.
                    val value = obj.get(key)
                    if (value is CharSequence) {
                        bundle.putString(key,value.toString())
                    } else if (value is Char) {
                        bundle.putChar(key, value.toChar())
                    } else if (value is Int) {
                        bundle.putInt(key, value.toInt())
                    } else if (value is Long) {
                        bundle.putLong(key, value.toLong())
                    } else if (value is Boolean) {
                        bundle.putBoolean(key, value)
                    } else if (value is Float) {
                        bundle.putFloat(key, java.lang.Float.parseFloat(value.toString()))
                    } else if (value is Double) {
                        bundle.putDouble(key, java.lang.Double.parseDouble(value.toString()))
                    } else if (value is JSONObject) {
                        val type : String = value.getString("type")
                        val text : String = value.getString("value")
                        // A type name not listed below puts nothing for that key.
                        when(type) {
                            "String" -> {
                                bundle.putString(key, text)
                            }
                            "Character" -> {
                                bundle.putChar(key, text.toCharArray().get(0))
                            }
                            "Integer" -> {
                                // Text such as "5" parses to 5. Malformed numeric text throws
                                // NumberFormatException, which reaches the caller because only
                                // JSONException is caught.
                                bundle.putInt(key, text.toInt())
                            }
                            "Long" -> {
                                bundle.putLong(key, text.toLong())
                            }
                            "Float" -> {
                                bundle.putFloat(key, text.toFloat())
                            }
                            "Boolean" -> {
                                // Gives true only for "true" in any letter case; any other text
                                // gives false.
                                bundle.putBoolean(key, text.toBoolean())
                            }
                            "Double" -> {
                                bundle.putDouble(key, text.toDouble())
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return bundle
        }
    }
}
