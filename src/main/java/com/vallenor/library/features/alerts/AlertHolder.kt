package com.vallenor.library.features.alerts

import android.graphics.Typeface
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemAlertBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.Alert

class AlertHolder(binding: ListitemAlertBinding, fragment: AlertsFragment) :
    AbstractAreaItemHolder<Alert, ListitemAlertBinding>(binding, fragment) {

    init {
        with(binding) {
            readStatus.setImageDrawable(fragment.unreadIconDrawable)
            seenStatus.setImageDrawable(fragment.unseenIconDrawable)
        }
    }

    @Suppress("SameParameterValue")
    private fun setGuidelinePercent(percent: Float) {
        (binding.guideline.layoutParams as ConstraintLayout.LayoutParams).apply {
            guidePercent = percent
        }.also {
            binding.guideline.layoutParams = it
        }
    }

    override fun bindViewEntry() {
        LibApplication.getInstance()

        val alert = entry!!
        if (entry!!.isRead) {
            with(binding) {
                readStatus.visibility = View.INVISIBLE
                setGuidelinePercent(0.06f)
                title.setTypeface(title.typeface, Typeface.NORMAL)
                title.setTextColor(
                    ResourcesCompat.getColor(
                        itemView.context.resources, R.color.cyvaroGray, null
                    )
                )
                description.setTextColor(
                    ResourcesCompat.getColor(
                        itemView.context.resources, R.color.cyvaroGray, null
                    )
                )
            }
        } else {
            with(binding) {
                readStatus.visibility = View.VISIBLE
                setGuidelinePercent(0.095f)
                title.setTypeface(title.typeface, Typeface.BOLD)
                title.setTextColor(
                    ResourcesCompat.getColor(itemView.context.resources, R.color.black, null)
                )
                description.setTextColor(
                    ResourcesCompat.getColor(itemView.context.resources, R.color.black, null)
                )
            }
        }

        val dateString =
            android.text.format.DateUtils.formatDateTime(
                itemView.getContext(),
                alert.date!!.time,
                android.text.format.DateUtils.FORMAT_NUMERIC_DATE
            ).toString()

        with(binding) {
            date.text = dateString
            title.text = alert.title
            description.text = alert.contentHTML
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
