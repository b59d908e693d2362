/*
 * Shows every download as a list that stays in step with the download manager's LiveData, and lets
 * the user pick several entries and delete them through a contextual action mode. The view model's
 * list is pushed into the inner adapter, whose setter redraws everything, and an adapter observer
 * shows or hides the empty message after each change. A long press starts the action mode, whose
 * callbacks set the multiSelect flag and clear the selection when the mode ends. View holders read
 * that flag and the selectedUrls set when they bind, so each change to either is followed by a
 * full refresh. Deletion maps the selected URLs back to items of the current list.
 */
package com.vallenor.library.downloadManager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractFeedArea
import com.vallenor.library.area.DownloadsArea
import com.vallenor.library.databinding.ListitemDownloadItemLayoutBinding
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.view.NpaLinearLayoutManager
import com.tonyodev.fetch2.Status

class DownloadsFragment : AbstractFragment<DownloadsArea, ChurchActivity>() {

    private lateinit var mEmptyMessage: View

    private var mAdapter: DownloadItemAdapter? = null

    private var mDownloadItemViewModel: DownloadItemViewModel? = null

    /**
     * URLs of the ticked rows, keyed by URL rather than position, so that a ticked row is shown
     * ticked again when the observed list is replaced and rebound.
     */
    private val selectedUrls: MutableSet<String> = HashSet()

    /**
     * True only between onCreateActionMode and onDestroyActionMode; view holders read it at bind
     * time to choose between checkbox mode and click mode.
     */
    private var multiSelect = false

    /**
     * Assigned in onLongClick and cleared in onDestroyActionMode; updateActionBar dereferences it,
     * so it must be non-null whenever selectUrl runs.
     */
    private var actionMode: ActionMode? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Without an area, a plain layout is returned before any setup, so the empty message, the
        // adapter and the view model are never set and no banner is shown.
        if (area == null) {
            return inflater.inflate(R.layout.fragment_empty, container, false)
        }

        val root = inflater.inflate(R.layout.fragment_downloads, container, false)
        mEmptyMessage = root.findViewById(R.id.empty_message)
        val recyclerView = root.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = NpaLinearLayoutManager(owner)

        mAdapter = DownloadItemAdapter()
        mAdapter!!.setHasStableIds(false)
        // The adapter's list setter calls notifyDataSetChanged, which reaches onChanged, so the
        // empty message is checked again after every observed update.
        mAdapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            fun checkEmpty() {
                mEmptyMessage.visibility = if (mAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onChanged() {
                super.onChanged()
                checkEmpty()
            }

            override fun onItemRangeInserted(position: Int, count: Int) {
                super.onItemRangeInserted(position, count)
                checkEmpty()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                checkEmpty()
            }
        })
        recyclerView.adapter = mAdapter
        recyclerView.setHasFixedSize(true)

        val viewModel = ViewModelProvider(this).get(DownloadItemViewModel::class.java)
        mDownloadItemViewModel = viewModel
        // Each emission replaces the whole adapter list and asks the activity to rebuild its menu;
        // using viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.allDownloadItems.observe(viewLifecycleOwner) { downloadItems: List<DownloadItem> ->
            mAdapter!!.downloadItems = downloadItems
            requireOwner.invalidateMenu()
        }

        // Top banner
        val banner = banner
        banner.setBanner(this, root, area!!.bannerURL, null, null, true)
        return root
    }

    override fun onDestroyView() {
        // Finishing the mode runs onDestroyActionMode, which resets multiSelect and the selection
        // before the view goes away.
        if (actionMode != null) {
            actionMode!!.finish()
            actionMode = null
        }
        super.onDestroyView()
    }

    /**
     * Reached from a checkbox change or a long press; it keeps the set and the action bar in step,
     * so it relies on actionMode being set.
     */
    private fun selectUrl(url: String, selected: Boolean) {
        if (selected) selectedUrls.add(url) else selectedUrls.remove(url)
        updateActionBar()
    }

    private val actionModeCallbacks: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Setting the flag and then redrawing makes every visible row rebind with its checkbox
            // shown.
            multiSelect = true
            mAdapter!!.notifyDataSetChanged()
            mode.menuInflater.inflate(R.menu.menu_downloads, menu)
            mode.title = area!!.title
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (R.id.menu_downloads_deleteAll == item.itemId) {
                // With nothing selected, the tap deletes nothing and the mode stays open.
                if (!selectedUrls.isEmpty()) {
                    val downloadItems = mAdapter!!.downloadItems
                    val selectedItems: MutableCollection<DownloadItem> = ArrayList()
                    // Each selected URL is matched to the first item with that URL in the current
                    // list, and a URL no longer present adds nothing; for example, three selected
                    // URLs with one already gone from the list delete two items.
                    for (url in selectedUrls) {
                        for (downloadItem in downloadItems) {
                            if (url == downloadItem.url) {
                                selectedItems.add(downloadItem)
                                break
                            }
                        }
                    }
                    // Finishing the mode after the delete clears the selection and leaves
                    // multi-select.
                    mDownloadItemViewModel!!.deleteDownloadItemsFromArea(church!!, null, *selectedItems.toTypedArray())
                    mode.finish()
                }
            } else if (R.id.menu_downloads_selectAll == item.itemId) {
                // Works as a toggle: with 5 rows and 5 selected, the tap clears the selection;
                // with 3 of 5 selected, it selects all 5.
                if (selectedUrls.size == mAdapter!!.itemCount) {
                    selectedUrls.clear()
                } else {
                    for (downloadItem in mAdapter!!.downloadItems) {
                        selectedUrls.add(downloadItem.url)
                    }
                }
                mAdapter!!.notifyDataSetChanged()
                updateActionBar()
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            multiSelect = false
            selectedUrls.clear()
            mAdapter!!.notifyDataSetChanged()
            actionMode = null
        }
    }

    private fun updateActionBar() {
        // The count is passed both as the quantity that picks the plural form and as the value
        // filled into the text.
        actionMode!!.subtitle = resources.getQuantityString(R.plurals.download_selected_items, selectedUrls.size, selectedUrls.size)

        // Enable/disable delete button and maybe change color
        val menu = actionMode!!.menu
        val deleteButton = menu.findItem(R.id.menu_downloads_deleteAll)
        deleteButton.isEnabled = !selectedUrls.isEmpty()
        // The delete icon is drawn at full alpha 255 when something is selected and dimmed to 130
        // otherwise.
        deleteButton.icon!!.alpha = if (!selectedUrls.isEmpty()) 255 else 130

        // Select all icon
        val selectAllButton = menu.findItem(R.id.menu_downloads_selectAll)
        val iconRes: Int
        // There are three states: an empty box when nothing is selected, a ticked box when every
        // row is selected, and the indeterminate box for anything in between, so 2 of 4 selected
        // gives indeterminate.
        iconRes = if (selectedUrls.isEmpty()) {
            R.drawable.ic_check_box_outline_white_20dp
        } else if (selectedUrls.size == mAdapter!!.itemCount) {
            R.drawable.ic_check_box_white_20dp
        } else {
            R.drawable.ic_check_box_indeterminate_white_20dp
        }
        selectAllButton.setIcon(iconRes)
    }

    private inner class DownloadItemAdapter : RecyclerView.Adapter<DownloadItemViewHolder?>() {
        /**
         * Assigning a new list redraws every row, which also triggers the empty-message check
         * registered in onCreateView.
         */
        var downloadItems: List<DownloadItem> = ArrayList()
            set(downloadItems) {
                field = downloadItems
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int {
            return downloadItems.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadItemViewHolder {
            val binding = ListitemDownloadItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return DownloadItemViewHolder(this@DownloadsFragment, binding)
        }

        override fun onBindViewHolder(holder: DownloadItemViewHolder, position: Int) {
            holder.bind(downloadItems[position])
        }
    }

    private class DownloadItemViewHolder(private val fragment: DownloadsFragment,
                                         private val binding: ListitemDownloadItemLayoutBinding)
        : RecyclerView.ViewHolder(binding.root), CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {

        private var item: DownloadItem? = null

        init {
            // Both drawables are tinted once per holder with the church's theme colour, so church
            // must be non-null when holders are created.
            binding.progressBar.indeterminateDrawable.setTint(fragment.church!!.themeColor)
            binding.progressBar.progressDrawable.setTint(fragment.church!!.themeColor)
        }

        fun bind(item: DownloadItem) {
            val iconAndLabel = item.statusIconAndLabel
            this.item = item
            itemView.isClickable = false
            // Queued and downloading items show the progress bar in place of the status glyph, and
            // every other status shows the glyph text from statusIconAndLabel.
            if (item.downloadStatus == Status.QUEUED.value || item.downloadStatus == Status.DOWNLOADING.value) {
                binding.progressBar.visibility = View.VISIBLE
                binding.statusGlyph.visibility = View.GONE
                // A determinate range is set only while downloading with a known size; queued
                // items or a size of zero show no progress.
                if (item.downloadStatus != Status.QUEUED.value && item.size > 0) {
                    // The bar's max is the total size, so progress reads as a fraction; for
                    // example, 250 of 1000 bytes fills a quarter. Both values are converted with
                    // toInt.
                    binding.progressBar.max = item.size.toInt()
                    binding.progressBar.progress = item.downloadedBytes.toInt()
                } else {
                    binding.progressBar.progress = 0
                }
            } else {
                binding.progressBar.visibility = View.GONE
                binding.statusGlyph.visibility = View.VISIBLE
                binding.statusGlyph.text = iconAndLabel.iconString
            }
            // In multi-select mode the checkbox mirrors selectedUrls and reports changes;
            // otherwise the row takes clicks and long presses, and the checkbox is hidden.
            if (fragment.multiSelect) {
                itemView.isLongClickable = false
                binding.checkbox.visibility = View.VISIBLE
                binding.checkbox.isChecked = fragment.selectedUrls.contains(item.url)
                binding.checkbox.setOnCheckedChangeListener(this)
                binding.checkbox.isClickable = true
            } else {
                itemView.setOnClickListener(this)
                itemView.setOnLongClickListener(this)
                binding.checkbox.visibility = View.GONE
                // Detaching the listener keeps checkbox changes in click mode from altering the
                // selection.
                binding.checkbox.setOnCheckedChangeListener(null)
                binding.checkbox.isClickable = false
            }
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            fragment.selectUrl(item!!.url, isChecked)
        }

        override fun onClick(v: View) {
            val church = fragment.church
            // A tap opens the entry behind the download: the item's area is looked up by id and
            // used only if it is a feed area, and a missing area or entry makes the tap do
            // nothing.
            val area = church!!.getAreaById<AbstractArea>(item!!.areaId) as? AbstractFeedArea<*, *>
            if (area != null) {
                val entry = area.getEntryById(item!!.itemId)
                if (entry != null) {
                    fragment.requireOwner.handleClick(entry as ClickTarget)
                }
            }
        }

        override fun onLongClick(v: View): Boolean {
            // Starting the mode runs onCreateActionMode, which sets multiSelect and redraws;
            // actionMode is assigned before selectUrl so that updateActionBar can use it.
            fragment.actionMode = fragment.requireOwner.startSupportActionMode(fragment.actionModeCallbacks)
            binding.checkbox.isChecked = true
            fragment.selectUrl(item!!.url, true)
            return true
        }
    }

    companion object {
        private const val DEBUG = false
        /**
         * Builds the fragment with the given arguments and calls setSetTitleOnAreaLoad(true)
         * before returning it.
         */
        fun newInstance(args: Bundle?): DownloadsFragment {
            val fragment = DownloadsFragment()
            fragment.arguments = args
            fragment.setSetTitleOnAreaLoad(true)
            return fragment
        }
    }
}
