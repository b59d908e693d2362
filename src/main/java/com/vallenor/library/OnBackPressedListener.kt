/*
 * Callback for objects that react to a back press.
 */
package com.vallenor.library

interface OnBackPressedListener {
    fun onBackPressed()
}
