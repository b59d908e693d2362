/*
 * Offers the given subject and body as plain text to other apps through the system chooser, or
 * shows a long toast when nothing can handle the request.
 */
package com.vallenor.library.util

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Toast
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R

class ShareHelper(
    private val mActivity: LibAbstractActivity<*>,
    private val subject: String,
    private val body: String
) {

    private var mInflater: LayoutInflater? = null

    /**
     * Creates a send intent for the subject and body and shows a chooser for it
     */
    @SuppressLint("NewApi")
    fun share() {
        mInflater = LayoutInflater.from(mActivity)

        val intent = Intent(android.content.Intent.ACTION_SEND)
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body)

        // The MIME type narrows the chooser to apps that accept plain text sends.
        intent.type = "text/plain"

        val chooserIntent = Intent.createChooser(intent, "Choose an app to send the message")

        // A null result means no activity resolves the chooser intent; checking first avoids the
        // ActivityNotFoundException that startActivity would throw.
        if (chooserIntent.resolveActivity(mActivity.packageManager) != null) {
            mActivity.startActivity(chooserIntent)
        } else {
            Toast.makeText(
                mActivity,
                R.string.text_share_noapps_error,
                Toast.LENGTH_LONG
            ).show()
        }
    }

}
