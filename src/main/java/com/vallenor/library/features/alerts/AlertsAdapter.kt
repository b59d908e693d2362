package com.vallenor.library.features.alerts

import android.view.LayoutInflater
import android.view.ViewGroup

import com.vallenor.library.area.AlertsArea
import com.vallenor.library.databinding.ListitemAlertBinding
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.model.Alert

class AlertsAdapter(fragment: AlertsFragment) :
    AbstractAreaItemsAdapter<Alert, AlertsArea, AlertHolder>(fragment) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertHolder = AlertHolder(
        ListitemAlertBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        fragment!! as AlertsFragment
    )
}
