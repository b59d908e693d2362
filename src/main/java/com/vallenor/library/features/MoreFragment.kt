/*
 * Shows the current church's areas that are flagged for the more list, each row with an icon and
 * long title, and hands a tapped area to the owning activity's selectRightSubArea. notifyChurch
 * looks up the settings and alerts areas and fills one adapter from the church's areas, but only
 * while a view exists. The list's saved state is taken in onPause and applied on the next
 * notifyChurch. While the fragment is resumed, a local broadcast makes the owner invalidate its
 * menu. The menu itself comes from MoreMenuProvider, added for each view lifecycle.
 */
package com.vallenor.library.features

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.area.MoreArea
import com.vallenor.library.area.SettingsArea
import com.vallenor.library.databinding.FragmentMoreBinding
import com.vallenor.library.databinding.ListitemMoreBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.google.android.material.badge.BadgeDrawable

import java.util.ArrayList

import timber.log.Timber

class MoreFragment : AbstractFragment<MoreArea, ChurchActivity>() {

    private var _binding: FragmentMoreBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, while _binding is null.
     */
    val binding: FragmentMoreBinding get() = _binding!!

    private var adapter: MoreListAdapter? = null
    /**
     * Holds the list state from onPause until notifyChurch applies it, then is cleared so it is
     * restored only once.
     */
    private var state: Parcelable? = null

    internal var alertsArea: AlertsArea? = null
    internal var settingsArea: SettingsArea<*>? = null

    /**
     * Stored in each row's tag so that recycled rows skip the view lookups.
     */
    class MoreItemHolder {
        var icon: ImageView? = null
        var title: TextView? = null
    }

    inner class MoreListAdapter(c: Context, textViewResourceId: Int, items: List<AbstractArea>
    ) :
        ArrayAdapter<AbstractArea>(c, textViewResourceId, items),
        AdapterView.OnItemClickListener {
        private val inflation: LayoutInflater

        init {
            inflation = LayoutInflater.from(c)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: MoreItemHolder
            // The theme color filter is set only when a row is first inflated; recycled rows keep
            // the filter they already have.
            if (convertView == null) {
                val binding: ListitemMoreBinding = ListitemMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                convertView = binding.root

                holder = MoreItemHolder()
                holder.icon = binding.icon
                holder.icon!!.setColorFilter(church!!.themeColorFilter)
                holder.title = binding.title
                convertView.setTag(holder)
            } else {
                holder = convertView.tag as MoreItemHolder
            }

            // getItem is non-null here because position always comes from this adapter's own
            // range.
            val area: AbstractArea = getItem(position)!!
            if (area.icon != null) {
                holder.icon!!.setImageDrawable(area.icon!!.getDrawable(Icon.SIZE.MORE_ITEM))
            } else {
                Timber.w("getView() area.id: %s, title: %s HAS NO ICON!", area.id, area.title)
            }
            holder.title!!.setText(area.longTitle)
            return convertView
        }

        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            // The activity receives the area object itself, not the row id.
            val activity: ChurchActivity = owner!!
            activity.selectRightSubArea(getItem(position)!!, null)
        }
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        // Without a view the binding would throw, so both looked-up areas are dropped and the list
        // is left as it is.
        if (newChurch == null || view == null) {
            settingsArea = null
            alertsArea = null
            return
        }

        // The nullable cast yields null when no area of that type exists, but throws
        // ClassCastException if the area has another class.
        settingsArea = newChurch.getAreaByType("settings") as SettingsArea<*>?
        alertsArea = newChurch.getAreaByType("alert") as AlertsArea?
        // Create an array of areas
        val areas = ArrayList<AbstractArea>()

        for (area in newChurch.areas) {
            // Every entry in areas is assumed non-null.
            if (area!!.isShowInMoreList) {
                areas.add(area)
            }
        }

        // After the first call the same adapter is refilled with clear and addAll; onDestroyView
        // resets it, so a new view gets a new adapter.
        if (adapter == null) {
            adapter = MoreListAdapter(owner!!, R.layout.listitem_more, areas)
        } else {
            adapter!!.clear()
            adapter!!.addAll(areas)
        }

        binding.list.setAdapter(adapter)
        binding.list.setOnItemClickListener(adapter)

        // Restore the previous item selected
        if (state != null) {
            binding.list.onRestoreInstanceState(state)
            state = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMoreBinding.inflate(inflater, container, false)

        (activity as? ComponentActivity)?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The safe call lets onDestroyView run even if no binding was ever created.
        if (_binding?.list != null) {
            binding.list.setAdapter(null)
        }
        _binding = null
        adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the receiver only listens while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(application).unregisterReceiver(mBadgetsBroadcastReceiver)
        // Saved here so that the next notifyChurch can restore the previous position.
        state = binding.list.onSaveInstanceState()
    }

    override fun onResume() {
        super.onResume()

        // Badget Notification Actions
        val filter = IntentFilter("com.vallenor.BROADCAST_NEW_BADGET_ACTION")
        LocalBroadcastManager.getInstance(application).registerReceiver(mBadgetsBroadcastReceiver, filter)
    }

    /**
     * The intent's contents are ignored; any matching broadcast only asks the owner to rebuild its
     * menu.
     */
    private val mBadgetsBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            owner?.invalidateMenu()
        }
    }

    /** Menu part  */
    internal var alertsBadge: BadgeDrawable? = null

    /**
     * Built on first use in onCreateView and then reused by every later view of this fragment.
     */
    private val menuProvider: MenuProvider by lazy { MoreMenuProvider(this, owner as ChurchActivity)
    }

    companion object {
        private const val DEBUG: Boolean = false

        /**
         * The bundle is attached unchanged and may be null.
         */
        fun newInstance(args: Bundle?): MoreFragment {
            return MoreFragment().apply { arguments = args }
        }
    }
}
