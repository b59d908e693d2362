/*
 * Shows a church's alerts as a pull-to-refresh list, with swipe actions to archive or mark read, a
 * menu action to mark everything read, and an empty state that offers to turn on push
 * notifications. onCreateView finds the views, loads the two dot icons, subscribes to the unread
 * and unseen counters and builds the swipe helper. notifyChurch can tint those icons only after
 * onCreateView has loaded them. When the counters change, the menu is rebuilt and the list is
 * redrawn. When the fragment runs in the drawer, the menu is not added, the banner is cleared and
 * entries open in a bottom sheet.
 */
package com.vallenor.library.features.alerts

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.features.common.ItemListSwipeHelper
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.ColorizedMenuProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class AlertsFragment : AbstractPullToRefreshListAreaFragment<Alert, AlertsArea>(),
    View.OnClickListener {
    private var alertsArea: AlertsArea? = null
    private var enableNotificationsButton: Button? = null
    var unreadIconDrawable: Drawable? = null
    var unseenIconDrawable: Drawable? = null
    private var emptyView: View? = null
    private var notificationsDisabledSection: LinearLayout? = null
    private var alertsVisibilityScrollListener: AlertsVisibilityScrollListener? = null
    /**
     * Lazy, so the cast of owner to ChurchActivity happens on first use. That first use is in
     * onCreateView, and only when this is not a drawer fragment.
     */
    private val menuProvider by lazy {
        val activity = owner as ChurchActivity

        object : ColorizedMenuProvider(activity) {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_alerts, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.menu_alerts_mark_all_read) {
                    confirmAllRead()
                    return true
                }

                return false
            }

            /**
             * This runs again each time the counter observers call invalidateMenu. With an
             * unreadCount of 0, the item is disabled and shows the "all read already" title. With
             * any positive count, it is enabled with the mark-all-read title.
             */
            override fun onPrepareMenu(menu: Menu) {
                // see if the mark all as read menu item should be enabled
                val markAllReadMi = menu.findItem(R.id.menu_alerts_mark_all_read)

                if (markAllReadMi != null) {
                    val count = area!!.unreadCount
                    markAllReadMi.isEnabled = count > 0
                    markAllReadMi.setTitle(if (count > 0) R.string.menu_alerts_mark_all_read else R.string.menu_alerts_all_read_already)
                }

                super.onPrepareMenu(menu)
            }
        }
    }
    /**
     * Holds the most recently archived alert and its former adapter position, so the snackbar's
     * undo can put it back. It is reset to null and -1 when that snackbar is dismissed.
     */
    internal var justArchivedAlert: Alert? = null
    internal var justArchivedPosition = -1
    private var itemListSwipeHelper: ItemListSwipeHelper? = null

    override fun <VH : AbstractAreaItemHolder<Alert, ViewBinding>> createAdapter(
        savedInstanceState: Bundle?
    ): AbstractAreaItemsAdapter<Alert, AlertsArea, VH> {
        // This is an unchecked cast of AlertsAdapter to the generic holder type the base class
        // asks for.
        return AlertsAdapter(this) as AbstractAreaItemsAdapter<Alert, AlertsArea, VH>
    }

    @LayoutRes
    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_pulllist_alerts
    }

    /**
     * This expects onCreateView to have run already. The icon drawables and the notifications
     * button are dereferenced with !!, so a call before then throws.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (newChurch != null) {
            alertsArea = newChurch.getAreaByType("alert") as AlertsArea?

            alertsVisibilityScrollListener?.let { mRecyclerView?.removeOnScrollListener(it) }

            // A listener is attached only when the church has an area of type "alert" and the list
            // view exists. Otherwise the field keeps the old, already detached listener.
            if (alertsArea != null && this.mRecyclerView != null) {
                alertsVisibilityScrollListener = AlertsVisibilityScrollListener(
                    mRecyclerView!!.layoutManager as LinearLayoutManager,
                    alertsArea!!
                )
                mRecyclerView!!.addOnScrollListener(alertsVisibilityScrollListener!!)
            }

            // The unread dot uses the church's theme filter. The unseen dot is always forced to
            // solid red.
            unreadIconDrawable!!.colorFilter = church!!.themeColorFilter
            unseenIconDrawable!!.colorFilter =
                PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)

            themeHelper.setChurchThemeColor(enableNotificationsButton!!)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.enable_notifications_button) {
            // enable the push notifications here
            application.settingsUtils.isPushNotificationsEnabled = true

            checkNotificationsDisabledUI()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ret = super.onCreateView(inflater, container, savedInstanceState)

        emptyView = ret.findViewById(R.id.notifications_empty_state)
        notificationsDisabledSection = ret.findViewById(R.id.notifications_disabled_section)
        enableNotificationsButton = ret.findViewById(R.id.enable_notifications_button)
        unreadIconDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.pin_dot_solid, null
        )
        unseenIconDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.pin_dot_solid, null
        )

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
        // The observer properties are initialized at construction, before this method can run.
        application.alertsCountersViewModel.unreadAlerts
            .observe(viewLifecycleOwner, onUnreadAlertsChange)

        application.alertsCountersViewModel.unseenAlerts
            .observe(viewLifecycleOwner, onUnseenAlertsChange)

        if (mRecyclerView != null) {
            // 64 dp is converted to pixels for this device before it is passed to the helper.
            itemListSwipeHelper = object : ItemListSwipeHelper(
                this.requireContext(),
                mRecyclerView!!,
                ThemeHelper.dipToPixels(64f).toInt()
            ) {
                override fun instantiateUnderlayButton(
                    viewHolder: RecyclerView.ViewHolder,
                    buttons: MutableList<UnderlayButton?>?
                ) {
                    // With a null list, no swipe buttons are added for this row.
                    if (buttons == null)
                        return

                    // Buttons are added in this order: archive first, then read.
                    buttons.add(
                        UnderlayButton(
                            resources.getString(R.string.alerts_swipe_archive),
                            R.drawable.ic_done_black_24dp,
                            Color.parseColor("#5BD9A4"),
                            object : UnderlayButtonClickListener {
                                override fun onClick(pos: Int) {
                                    val alert = mAdapter!!.getItem(pos)!!

                                    // The alert is marked archived before the row is removed. The
                                    // snackbar only offers to reverse this.
                                    AlertsNotificationUtils.setAlertArchived(alert, true)

                                    // keep a reference
                                    justArchivedAlert = mAdapter!!.getItem(pos) as Alert
                                    // The position is kept so that undo puts the alert back where
                                    // it was. For example, archiving the row at position 3 and
                                    // pressing undo inserts it again at index 3.
                                    justArchivedPosition = pos

                                    val snackbar =
                                        Snackbar.make(
                                            view!!,
                                            resources!!.getString(
                                                R.string.alerts_archive_snack_message,
                                                justArchivedAlert!!.title
                                            ),
                                            Snackbar.LENGTH_LONG,
                                        )
                                    snackbar.setAction(
                                        resources!!
                                            .getString(R.string.alerts_archive_snack_action_undo)
                                    ) {
                                        if (justArchivedAlert != null) {
                                            AlertsNotificationUtils.setAlertArchived(justArchivedAlert!!, false)
                                            mAdapter!!.addItem(
                                                justArchivedAlert!!,
                                                justArchivedPosition
                                            )
                                        }
                                        snackbar.dismiss()
                                    }

                                    snackbar.addCallback(object :
                                        BaseTransientBottomBar.BaseCallback<Snackbar?>() {
                                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                            super.onDismissed(transientBottomBar, event)

                                            // While this snackbar's alert is still the stored
                                            // one, this runs on every dismissal, including the one
                                            // after undo and a timeout. Afterwards no stale alert
                                            // can be reinserted and the position returns to -1.
                                            if (justArchivedAlert === alert) {
                                                justArchivedAlert = null
                                                justArchivedPosition = -1
                                            }
                                        }
                                    })

                                    snackbar.show()

                                    // The row is removed after the snackbar is shown. The
                                    // positions of all later rows shift down by one until an undo
                                    // reinserts it.
                                    mAdapter!!.removeItem(pos)
                                }
                            }

                        )
                    )
                    buttons.add(
                        UnderlayButton(
                            resources.getString(R.string.alerts_swipe_read),
                            R.drawable.ic_drafts_black_24dp,
                            Color.parseColor("#57B8D9"),
                            object : UnderlayButtonClickListener {
                                override fun onClick(pos: Int) {
                                    val alert = mAdapter!!.getItem(pos)!!

                                    // The alert stays in the list. Only its row is rebound, so its
                                    // read state is redrawn.
                                    AlertsNotificationUtils.setAlertRead(alert, true)

                                    mAdapter!!.notifyItemChanged(pos)
                                }
                            }

                        )
                    )
                }
            }
        }

        // Drawer fragments get no options menu. In the normal case, the provider is active only
        // while the view is at least RESUMED, and it is removed with the view lifecycle.
        if (!isDrawerFragment) {
            val activity = activity
            if (activity != null) {
                activity.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
            }
        }

        return ret
    }

    override fun onItemsLoadComplete(hasChanges: Boolean, loadedPage: Int) {
        super.onItemsLoadComplete(hasChanges, loadedPage)

        // A loaded area with entries shows the list. An empty area hides the list and shows the
        // empty state instead. Only in that case is the notifications section re-checked and the
        // enable button wired to onClick.
        if (area!!.entriesCount > 0) {
            mSwipeLayout!!.visibility = View.VISIBLE
            emptyView!!.visibility = View.GONE
        } else {
            mSwipeLayout!!.visibility = View.GONE
            emptyView!!.visibility = View.VISIBLE
            checkNotificationsDisabledUI()

            enableNotificationsButton!!.setOnClickListener(this@AlertsFragment)
        }
    }

    /**
     * This section is shown exactly when push notifications are off in settings, and hidden
     * otherwise.
     */
    private fun checkNotificationsDisabledUI() {
        if (this.application.settingsUtils.isPushNotificationsEnabled) {
            notificationsDisabledSection!!.visibility = View.GONE
        } else {
            notificationsDisabledSection!!.visibility = View.VISIBLE
        }
    }

    internal fun confirmAllRead() {
        // Throws if there is no owner. Entries are marked read only on the
        // positive button, and cancel changes nothing.
        val ac = requireOwner
        val dializBuilder =
            MaterialAlertDialogBuilder(requireOwner)
                .setTitle(R.string.dialog_alerts_mark_all_read_title)
                .setMessage(R.string.dialog_alerts_mark_all_read_message)
                .setPositiveButton(R.string.ok) { _, _ ->
                    AlertsNotificationUtils.setAlertsRead(
                        area!!.entries,
                        church!!.id
                    )
                }
                .setNegativeButton(R.string.cancel, null)
        // The dialog is shown through the owning activity rather than built and shown directly
        // here.
        ac.showDialog(dializBuilder)
    }

    /**
     * A change to the unread count rebuilds the menu, which re-runs onPrepareMenu to update the
     * mark-all-read item. It also redraws every row through a full data-set change.
     */
    private val onUnreadAlertsChange = Observer<Number> {
        requireOwner.invalidateMenu()

        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * This has the same effect as the unread observer, but it is driven by the unseen count.
     */
    private val onUnseenAlertsChange = Observer<Number> {
        requireOwner.invalidateMenu()

        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun setBanner(
        url: String?,
        clickTarget: ClickTarget?,
        animate: Boolean
    ) {
        // In the drawer, any banner request is replaced with an empty one, passing null and no
        // animation.
        if (isDrawerFragment) {
            super.setBanner(null, null, false)
        } else {
            super.setBanner(url, clickTarget, animate)
        }
    }

    override fun selectEntry(entry: Alert) {
        // The detail fragment gets the entry's own arguments, plus a flag set to true under the
        // drawer key. It is opened in a bottom sheet, and only when an owner and a fragment are
        // both present. A null area or a null fragment does nothing.
        if (isDrawerFragment) {
            // it's being opened in the drawer...
            val args = Bundle()
            args.putAll(entry.arguments)
            args.putBoolean(
                "com.vallenor.library.features.userinformation.DrawerFragmentInterface.XTRA_OPEN_IN_LEFT_DRAWER",
                true
            )

            val area = this.area
            if (area != null) {
                val provider = area.getItemDetailFragmentProvider(args)
                val frag = provider.getFragment()

                if (owner != null && frag != null) {
                    requireOwner.openUserBottomSheet(
                        frag,
                        ChurchActivity.BOTTOM_SHEET_TYPE.ALERTS_DETAIL,
                        false, true, false, true
                    )
                }
            }
        } else {
            super.selectEntry(entry)
        }
    }

    companion object {
        private const val DEBUG = false

        /**
         * The bundle is stored as the fragment's arguments unchanged, and null is allowed.
         */
        fun newInstance(args: Bundle?): AlertsFragment {
            return AlertsFragment().apply {
                arguments = args
            }
        }
    }
}
