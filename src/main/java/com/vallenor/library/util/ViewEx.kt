/*
 * Reports whether the on-screen keyboard is shown, answering false when the view has no root
 * window insets.
 */
package com.vallenor.library.util

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

fun View.isSoftKeyboardVisible(): Boolean =
    ViewCompat.getRootWindowInsets(this)
        ?.isVisible(WindowInsetsCompat.Type.ime())
        ?: false
