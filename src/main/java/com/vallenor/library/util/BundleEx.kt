/*
 * Helpers for nullable Bundles: copy entries into a map, compare deeply by recursing into nested
 * Bundles, and export simple values to JSON tagged with a type name, the form BundleUtils.fromJSON
 * reads back.
 */
package com.vallenor.library.util

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

fun Bundle?.bundleToMap(): Map<String, Any?> {
	// A null Bundle yields an empty map.
	return HashMap<String, Any?>().also { output ->
		this?.keySet()?.forEach { key ->
			output[key] = get(key)
		}
	}
}

fun Bundle?.equalBundles(other: Bundle?): Boolean {
	if (this == null && other == null) {
		return true
	}

	if (this == null || other == null) {
		return false
	}

	// Compare the sizes of the bundle
	if (this.size() != other.size()) {
		return false
	}

	// Check the values of each item
	val keys = HashSet(this.keySet())
	keys.addAll(other.keySet())

	for (key in keys) {
		if (!this.containsKey(key) || !other.containsKey(key)) {
			return false
		}

		val value1 = this.get(key)
		val value2 = other.get(key)

		// Nested Bundles are compared by content; other values use equals, so arrays compare by
		// reference.
		if (value1 is Bundle && value2 is Bundle) {
			if (!value1.equalBundles(value2)) {
				return false
			}
		} else if (value1 != value2) {
			return false
		}
	}

	return true
}

fun Bundle.toJSON(): JSONObject {
	var json = JSONObject()
	try {
		val keys = keySet()
		keys.forEach {
			val obj = get(it)
			val keyObj = JSONObject()
			keyObj.put("value", java.lang.String.valueOf(obj))
			if (obj is CharSequence) {
				keyObj.put("type", "String")
			} else if (obj is Char) {
				keyObj.put("type", "Character")
			} else if (obj is Int) {
				keyObj.put("type", "Integer")
			} else if (obj is Long) {
				keyObj.put("type", "Long")
			} else if (obj is Boolean) {
				keyObj.put("type", "Boolean")
			} else if (obj is Float) {
				keyObj.put("type", "Float")
			} else if (obj is Double) {
				keyObj.put("type", "Double")
			}
			// Other types, such as arrays or nested Bundles, are left out. An Int 5 becomes
			// {"value":"5","type":"Integer"}.
			if (keyObj.has("type")) {
				json.put(it, keyObj)
			}
		}
	} catch (e: JSONException) {
		e.printStackTrace()
	}

	return json
}
