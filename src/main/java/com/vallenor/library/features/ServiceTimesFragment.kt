package com.vallenor.library.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.databinding.FragmentServiceTimesBinding
import com.vallenor.library.databinding.ListitemServiceBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Service

import java.util.Locale

class ServiceTimesFragment : AbstractFragment<ServicesArea, ChurchActivity>() {

    class ServiceTimesHolder(val day: TextView, val title: TextView, val start: TextView)

    private var _binding: FragmentServiceTimesBinding? = null
    private val binding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentServiceTimesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this._binding = null
    }

    override fun restoreArea() {
        super.restoreArea()
        val adapter = ServiceAdapter(owner, R.layout.listitem_service, area!!.services)
        binding.list.adapter = adapter
    }

    inner class ServiceAdapter(c: Context?, textViewResourceId: Int, private val services: List<Service>?) :
        ArrayAdapter<Service>(c!!, textViewResourceId, services!!) {

        override fun isEnabled(position: Int): Boolean {
            return false
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var localConvertView = convertView
            val holder: ServiceTimesHolder
            if (localConvertView == null) {
                val listitemServiceBinding =
                    ListitemServiceBinding.inflate(LayoutInflater.from(context), parent, false)
                localConvertView = listitemServiceBinding.root
                holder = ServiceTimesHolder(
                    listitemServiceBinding.serviceDay,
                    listitemServiceBinding.serviceTitle,
                    listitemServiceBinding.serviceStart
                )
                requireOwner.themeHelper.setChurchThemeColor(holder.day)
                localConvertView.tag = holder
            } else {
                holder = localConvertView.tag as ServiceTimesHolder
            }
            val service = services!![position]

            holder.day.text = (if (service.day != null) service.day!!.substring(
                0,
                3
            )?.uppercase(Locale.ROOT) else "") ?: ""
            holder.title.text = service.title

            if (service.start == service.end) {
                holder.start.text = service.start
            } else {
                holder.start.text = String.format("%1\$s - %2\$s", service.start, service.end)
            }

            return localConvertView
        }
    }
}
