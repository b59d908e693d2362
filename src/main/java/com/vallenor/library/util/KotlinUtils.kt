/*
 * Compares two Bundles deeply, recursing into nested Bundles and using equals for every other
 * value; two nulls count as equal, one null does not.
 */
package com.vallenor.library.util

import android.os.Bundle

import java.util.HashSet

class KotlinUtils {
    companion object {
        fun equalBundles(one: Bundle?, two: Bundle?): Boolean {
            if (one == null && two == null) return true
            if (one == null || two == null) return false
            // With equal sizes, a key held by only one Bundle still appears in the key union, so
            // {a} versus {b} fails on a.
            if (one.size() != two.size()) return false
            for (key in HashSet(one.keySet()).apply { this.addAll(two.keySet()) }) {
                if (!one.containsKey(key) || !two.containsKey(key)) return false
                val obj1: Any? = one.get(key)
                val obj2: Any? = two.get(key)
                if (obj1 is Bundle && obj2 is Bundle) {
                    if (!equalBundles(obj1, obj2)) return false
                } else if (obj1 != obj2) {
                    return false
                }
            }
            return true
        }
    }
}
