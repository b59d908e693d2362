package com.vallenor.library.view

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * Clears the error of [inputLayout] as soon as the user types in it.
 */
open class ClearErrorTextWatcher(private val inputLayout: TextInputLayout) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        inputLayout.error = null
        inputLayout.isErrorEnabled = false
    }

    override fun afterTextChanged(s: Editable?) {}
}
