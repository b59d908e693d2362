package com.vallenor.library.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.vallenor.library.LibApplication

/**
 * Screen, keyboard and network helpers.
 */
object DeviceUtil {

    @JvmStatic
    fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Height in pixels that [text] takes in a TextView of [textSize] pixels laid out [width]
     * pixels wide.
     */
    @JvmStatic
    fun getTextViewHeight(context: Context, text: String, textSize: Float, width: Int): Int {
        val textView = TextView(context)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return textView.measuredHeight
    }

    /**
     * Focuses [editText] and shows the soft keyboard for it.
     */
    @JvmStatic
    fun focusEditText(editText: EditText, activity: Activity) {
        editText.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        editText.post { imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) }
    }

    @JvmStatic
    fun hideSoftKeyboard(view: View?, activity: Activity?) {
        activity?.hideSoftKeyboard(view)
    }

    /**
     * True when the system draws the app edge to edge: Android 15 or newer with an app that
     * targets it.
     */
    @JvmStatic
    fun isEdgeToEdge(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
            LibApplication.instance.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    @JvmStatic
    fun isOnline(context: Context): Boolean = context.isOnline()
}
