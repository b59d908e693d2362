/*
 * Binds one event into a list row that shows its title, its formatted start date, a month and day
 * badge and a registration button. bindViewEntry fills the views from the current entry. When the
 * event has a non-blank registration URL, it shows the button and attaches a single listener. On
 * click, the listener opens that URL through the hosting ChurchActivity. If the URL contains
 * "breeze" and a user is signed in, the user's details are first appended as query parameters by
 * addParametersToUrl.
 */
package com.vallenor.library.features.events

import android.net.Uri
import android.text.format.DateFormat
import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.EventsArea
import com.vallenor.library.databinding.ListitemEventDateBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Event

class EventDetailHolder(binding: ListitemEventDateBinding, val fragment: EventsFragment) : AbstractAreaItemHolder<Event, ListitemEventDateBinding>(binding, fragment) {

    companion object {
        private const val DEBUG = false
    }

    override fun bindViewEntry() {
        val context = itemView.context
        binding.itemTitle.text = entry!!.title
        binding.itemDescription1.text = EventsArea.formatEventStartDate(context!!, entry!!)

        // Without a start date, the badge is set to empty text so the row does not keep month and
        // day text set for an earlier entry.
        if (entry!!.start != null) {
            // "MMM" gives the abbreviated month name, for example "Mar", and "dd" gives a
            // two-digit day, for example "07".
            binding.month.text = DateFormat.format("MMM", entry!!.start)
            binding.day.text = DateFormat.format("dd", entry!!.start)

            fragment.themeHelper.setChurchThemeColor(binding.month, binding.day)
        } else {
            binding.month.text = ""
            binding.day.text = ""
        }

        val registrationUrl = entry!!.registrationUrl
        if (registrationUrl.isNullOrBlank()) {
            // GONE also removes the button's space from the layout, so rows without registration
            // collapse.
            binding.itemRegistrationButton.visibility = View.GONE
        } else {
            binding.itemRegistrationButton.visibility = View.VISIBLE
            fragment.themeHelper.setChurchButtonInverseTheme(binding.itemRegistrationButton)
            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener)
        }
    }

    private fun addParametersToUrl(existingUrl: String, newParams: Map<String, String?>): String {
        val uri = Uri.parse(existingUrl)
        val builder = uri.buildUpon().clearQuery()

        // re-add any existing params
        uri.queryParameterNames.forEach { name ->
            uri.getQueryParameters(name).forEach { value ->
                builder.appendQueryParameter(name, value)
            }
        }

        // add new params
        newParams.forEach { (name, value) ->
            if (value != null) builder.appendQueryParameter(name, value)
        }

        return builder.build().toString()
    }

    /**
     * The listener reads entry at click time, so it always acts on whichever event is bound to
     * this holder when tapped.
     */
    private val registrationOnClickListener = View.OnClickListener { view ->
        entry!!.registrationUrl?.let { baseUrl ->
            if (baseUrl.isNotBlank()) {
                var targetUrl = baseUrl
                // The check is a case-sensitive substring match on the whole URL, so other
                // registration links open unchanged.
                if (baseUrl.contains("breeze")) {
                    // prefill the registration form with the signed-in user's details
                    THubManager.user?.let { u ->
                        val additionalParams = mapOf(
                            "firstname" to u.firstName,
                            "lastname" to u.lastName,
                            "email" to u.email,
                            "phone" to u.phoneNumber
                        )
                        // With no signed-in user this line is skipped and targetUrl stays the base
                        // URL.
                        targetUrl = addParametersToUrl(baseUrl, additionalParams)
                    }
                }
                (fragment.activity as ChurchActivity).goUrl(targetUrl, fragment.area!!.id)
            }
        }
    }
}
