package com.vallenor.library.features.alerts

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.vallenor.library.ImageViewerActivity
import com.vallenor.library.R
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.databinding.FragmentAlertDetailBinding
import com.vallenor.library.features.common.AbstractItemChurchFragment
import com.vallenor.library.model.Alert
import com.vallenor.library.model.BasicClickTarget
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.util.DateUtils
import com.vallenor.library.view.ColorizedMenuProvider

class AlertDetailFragment : AbstractItemChurchFragment<Alert, AlertsArea>(), View.OnClickListener {

    private var _binding: FragmentAlertDetailBinding? = null
    private val binding
        get() = _binding!!

    private val menuProvider by lazy {
        object : ColorizedMenuProvider(owner!!) {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_alert_detail, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_alert_mark_unread -> {
                        mAlert?.let { markAlertRead(!it.isRead) }
                        return true
                    }
                }
                return false
            }

            override fun onPrepareMenu(menu: Menu) {
                mAlert?.let { alert ->
                    menu.findItem(R.id.menu_alert_mark_unread)?.let { menuitem ->
                        menuitem.setIcon(if (alert.isRead) R.drawable.ic_markunread_black_24dp else R.drawable.ic_drafts_black_24dp)
                        menuitem.setTitle(if (alert.isRead) R.string.menu_alerts_mark_unread else R.string.menu_alerts_mark_read)
                    }
                }
                super.onPrepareMenu(menu)
            }
        }
    }

    private lateinit var clickTarget: BasicClickTarget
    override var selectedItem: Alert?
        get() = mAlert
        protected set(newItem) {
            this.mAlert = newItem
        }
    internal var mAlert: Alert? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = let {
        _binding = FragmentAlertDetailBinding.inflate(
            inflater, container, false
        )
        activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        onCreateView(binding.root, inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        this._binding = null
        super.onDestroy()
    }

    public override fun onItemSelected(item: Alert?): Boolean {
        if (super.onItemSelected(item)) {
            // mark read
            markAlertRead(true)

            binding.date.setText(
                DateUtils.formatMediumDateTime(requireContext(), item!!.date)
            )
            binding.title.text = item.title
            binding.description.text = item.contentHTML
            binding.description.movementMethod = LinkMovementMethod.getInstance()

            clickTarget = BasicClickTarget.buildClickTargetFromURL(
                requireOwner, church!!, item.alternateURL, true
            )
            if (clickTarget.gotoItemType != ClickTarget.GOTOITEMTYPE.None) {
                binding.link.visibility = View.VISIBLE
                binding.link.setOnClickListener(this)
                binding.link.text = clickTarget.title
            } else {
                binding.link.visibility = View.GONE
            }
            banner.setBanner(this, view, item.imageURL)
            return true
        } else {
            return false
        }
    }

    override fun onClick(v: View) {
        mAlert?.let { alert ->
            val m = requireOwner
            when (v.id) {
                R.id.link ->
                    m.handleClick(clickTarget)

                R.id.image ->
                    ImageViewerActivity.showImage(
                        m,
                        alert.imageURL!!,
                        area!!.title!!
                    )
            }
        }
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        newChurch?.let {
            with(requireOwner.themeHelper) {
                setChurchThemeColor(binding.date)
                setChurchButtonInverseTheme(binding.link)
            }
        }
    }

    internal fun markAlertRead(read: Boolean) {
        mAlert?.let { alert ->
            AlertsNotificationUtils.setAlertRead(alert, read)
        }
        requireOwner.invalidateMenu()
    }

    companion object {
        private const val DEBUG = false
        fun newInstance(args: Bundle?): AlertDetailFragment = let {
            AlertDetailFragment().apply {
                arguments = args
            }
        }
    }
}
