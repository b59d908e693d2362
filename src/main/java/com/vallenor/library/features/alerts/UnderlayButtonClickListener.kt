package com.vallenor.library.features.alerts

/**
 * Called with the adapter position of the row whose underlay button was tapped.
 */
interface UnderlayButtonClickListener {
    fun onClick(pos: Int)
}
