/*
 * Shows an offline screen for a church. onCreate inflates a view binding. The setChurch override
 * then colours the header and sets the title from the church, and hides each contact button, with
 * its spacer, when that contact detail is missing. The two visit handlers open the stored church's
 * social links through goUrl, each with its own label.
 */
package com.vallenor.library

import android.os.Bundle
import android.view.View

import com.vallenor.databinding.ActivityOfflineBinding
import com.vallenor.library.model.Church
import com.vallenor.library.util.hasPhoneAbility

@Suppress("unused")
open class OfflineChurchActivity : LibAbstractActivity<LibApplication>() {

    private var _binding : ActivityOfflineBinding? = null
    /**
     * Non-null accessor that throws if it is read before onCreate has inflated the layout.
     */
    protected val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityOfflineBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun setChurch(newChurch: Church?) {
            super.setChurch(newChurch)

            if (newChurch != null) {
                findViewById<View>(R.id.header).setBackgroundColor(newChurch.themeColor)

                title = newChurch.name
            }

            // With a null church each of these values is null, so every contact button below is
            // hidden while the header and title stay unchanged.
            val twitterURL = newChurch?.twitterURL
            if (twitterURL.isNullOrBlank()) {
                binding.twitterButton.visibility = View.GONE
                binding.twitterSpacer.visibility = View.GONE
            }

            val facebookURL = newChurch?.facebookURL
            if (facebookURL.isNullOrBlank()) {
                binding.facebookButton.visibility = View.GONE
                binding.facebookSpacer.visibility = View.GONE
            }

            val phone = newChurch?.phone

            // The phone button also needs the device to be able to place calls, so it is hidden
            // whenever hasPhoneAbility is false, even if a number is set.
            if (!mApplication.hasPhoneAbility() || phone.isNullOrBlank()) {
                binding.phoneButton.visibility = View.GONE
                binding.phoneSpacer.visibility = View.GONE
            }

            val email = newChurch?.email

            if (email.isNullOrBlank()) {
                binding.emailButton.visibility = View.GONE
                binding.emailSpacer.visibility = View.GONE
            }

            // The web button has no spacer to hide.
            if (newChurch?.website.isNullOrBlank())
                binding.webButton.visibility = View.GONE
    }

    /**
     * Assumes a church has already been set, since mChurch!! throws otherwise. The View parameter
     * gives this method the shape Android expects of click handlers and is not read.
     */
    fun visitChurchFacebook(@Suppress("UNUSED_PARAMETER") view : View?) {
        goUrl(mChurch!!.facebookURL, "VisitFacebook")
    }

    fun visitChurchTwitter(@Suppress("UNUSED_PARAMETER") view: View?) {
        goUrl(mChurch!!.twitterURL, "VisitTwitter")
    }
}
