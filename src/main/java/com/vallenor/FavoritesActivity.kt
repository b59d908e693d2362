/*
 * Lists the user's favorite churches with the current home church pinned first, and lets the user
 * switch to an edit mode to delete favorites. onCreate sets up the binding and list, asks
 * FavoriteChurchesViewModel to load the favorites and observes its LiveData. Each emission
 * rebuilds FavoriteAdapter through setFavoritesChurches. The menu provider flips editMode, which
 * each bindView call reads to show either the delete button or the open-church click. A confirmed
 * delete removes the row and the stored favorite and sets updated so onStop reports the change; if
 * the home church was removed, the new first row becomes home and back navigation opens it.
 */
package com.vallenor

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.databinding.ActivityFavoritesBinding
import com.vallenor.databinding.ListitemFavoriteBinding
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.model.Church
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.ColorizedMenuProvider
import com.vallenor.library.viewmodel.FavoriteChurchesViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 *
 * Favorites list activity
 */
class FavoritesActivity : LibAbstractActivity<ContainerApplication>() {

    /**
     * Backing field for binding, assigned in onCreate; reading binding before that throws.
     */
    private var _binding: ActivityFavoritesBinding? = null

    private val binding get() = _binding!!

    /**
     * Replaced by a new adapter on every favorites emission and null until the first one arrives.
     */
    private var mAdapter: FavoriteAdapter? = null
    private var favoriteChurchesViewModel: FavoriteChurchesViewModel? = null
    /**
     * Set by setNewHome; makes onBackPressed open mChurch instead of the normal back behavior.
     */
    private var isHomeDeleted = false
    /**
     * Home id captured when the list was built, compared with each deleted church to decide
     * whether a new home must be chosen.
     */
    private var originalHomeId: String? = null

    /**
     * Read by every bindView call, so a change only shows once all rows are rebound.
     */
    private var editMode = false
    /**
     * Set when a favorite is removed and read by onStop.
     */
    private var updated = false

    /**
     * Registered in onCreate for the RESUMED state; its callbacks read and write the activity's
     * editMode and mAdapter.
     */
    private val menuProvider : ColorizedMenuProvider = object : ColorizedMenuProvider(this@FavoritesActivity) {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Inflate the menu. Here we want only items relative to this activity.
            menuInflater.inflate(R.menu.activity_favorites, menu)

            // Call to prepare options items for this activity.
            onPrepareMenu(menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.menu_edit_favorites -> {
                    // Switch edit mode
                    editMode = !editMode
                    // Rebinds every visible row so each holder shows or hides its delete button,
                    // then invalidateMenu reruns onPrepareMenu to swap the icon.
                    mAdapter!!.notifyDataSetChanged()
                    invalidateMenu()
                    return true
                }
            }
            // Items other than the edit toggle are reported as unhandled.
            return false
        }

        override fun onPrepareMenu(menu: Menu) {
            // The edit item is hidden while the adapter is null or empty, e.g. itemCount 0 gives
            // false; the icon is a done mark in edit mode and the edit drawable otherwise.
            menu.findItem(R.id.menu_edit_favorites)?.let { item ->
                item.isVisible = mAdapter?.itemCount ?: 0 > 0
                item.icon = AppCompatResources.getDrawable(
                    this@FavoritesActivity,
                    if (editMode) R.drawable.ic_done_black_24dp else R.drawable.ic_mode_edit_black_24dp
                )
            }

            super.onPrepareMenu(menu)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From Android 14, we can define our custom activity transitionsa
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Activity is opened from calling activity
            overrideActivityTransition(
                OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_in_right,
                R.anim.fade_out,
                0
            )

            // Activity is closed to calling activity
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.fade_in,
                R.anim.slide_out_right,
                0
            )
        } else {
            // Keep it for old devices
            @Suppress("DEPRECATION")
            overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        }

        // The binding must exist before setContentView and before any observer or menu callback
        // touches it.
        _binding = ActivityFavoritesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setHomeUpIndicator()
        setTitle(R.string.fragment_favorites)

        binding.list.setHasFixedSize(true)
        binding.list.layoutManager = LinearLayoutManager(this)
        // With no adapter yet, onPrepareMenu hides the edit item until the first list is
        // delivered.
        mAdapter = null
        editMode = false

        // Stays visible until setFavoritesChurches hides it after a delay.
        binding.waitSpinnerProgressBar.root.visibility = View.VISIBLE

        // Get the view model
        favoriteChurchesViewModel = ViewModelProvider(this@FavoritesActivity).get(FavoriteChurchesViewModel::class.java)
        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // active and the latest value is delivered when it becomes active.
        val liveData = favoriteChurchesViewModel!!.favoriteChurches
        // Load favorite churches
        favoriteChurchesViewModel!!.loadFavoritesChurches()

        liveData.observe(this@FavoritesActivity) { churches ->
            setFavoritesChurches(churches)
        }

        // Add the menu provider to this activity
        addMenuProvider(menuProvider, this, Lifecycle.State.RESUMED)
    }

    /**
     * updated is not reset here, so each later stop reports again.
     */
    public override fun onStop() {
        super.onStop()

        // If something has been updated, notify current church and areas activity this update
        // in order they can refresh UI, or notify previous activity (areas or search activities)
        // in order the can refresh church data (like home churc)
        if (updated) {
            mApplication.reportHomeOrFavoritesChanges()
        }
    }

    /**
     * Besides the base theming, tints the wait spinner's progress bar.
     */
    override fun setChurchUI() {
        super.setChurchUI()

        // Progress bar color
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root.findViewById(R.id.progressBar))
    }

    /**
     * Works on a copy so reordering does not alter the list held by the LiveData.
     */
    private fun setFavoritesChurches(favoriteChurches: List<Church>) {
        val churches: MutableList<Church> = ArrayList(favoriteChurches)

        // Hides the spinner 750 ms after each emission, including an empty one.
        val handler = Handler()
        handler.postDelayed({
            binding.waitSpinnerProgressBar.root.visibility = View.GONE
        }, 750)

        // Reread on each emission so the pinned row follows the currently stored home.
        originalHomeId = mApplication.homeChurchId
        val iterator: Iterator<Church?> = churches.iterator()

        var home: Church? = null
        // Stops at the first church whose id matches; null entries never match through the safe
        // call. If no church matches, the order is left as delivered.
        while (iterator.hasNext()) {
            val church = iterator.next()
            if (church?.id == originalHomeId) {
                home = church
                break
            }
        }
        // Moves the home to index 0, e.g. [A, B, H] becomes [H, A, B].
        if (home != null) {
            churches.remove(home)
            churches.add(0, home)
        }

        // A new adapter replaces the old one; the menu is then invalidated so the edit item's
        // visibility follows the new count.
        mAdapter = FavoriteAdapter(this, churches, originalHomeId)
        binding.list.adapter = mAdapter
        invalidateMenu()
    }

    /**
     * Called only after the home row was removed, so item 0 is now the favorite that followed it.
     * Saves it as home, updates the adapter so the home badge moves, and stores it as mChurch for
     * onBackPressed.
     */
    private fun setNewHome() {
        val newHome: Church = mAdapter!!.getItem(0)
        mApplication.saveHomeChurch(newHome)
        originalHomeId = newHome.id
        mChurch = newHome
        mAdapter!!.setHomeId(originalHomeId)
        isHomeDeleted = true
    }

    /**
     * After a home deletion, back opens the new home church held in mChurch instead of the default
     * back behavior.
     */
    override fun onBackPressed() {
        if (isHomeDeleted) { // If home church deleted, go home
            goChurch(this@FavoritesActivity, mChurch!!)
        } else { // Normal behavior
            super.onBackPressed()
        }
    }

    // Favorite churches list adapter
    inner class FavoriteAdapter(c: Activity?, private val churches: MutableList<Church>, private var homeId: String?) :
        RecyclerView.Adapter<FavoriteChurchesHolder?>() {

        /**
         * Stable ids let RecyclerView match rows to the same church across notifyDataSetChanged
         * calls.
         */
        init {
            setHasStableIds(true)
        }

        fun getItem(position: Int): Church {
            return churches[position]
        }

        override fun getItemCount(): Int {
            return churches.size
        }

        /**
         * The church id string's hashCode (Int) times its length, computed as Long; e.g. hash 10
         * and length 3 give 30.
         */
        override fun getItemId(position: Int): Long {
            return getItem(position).id.hashCode() * getItem(position).id.length.toLong()
        }

        /**
         * Changes only the adapter's list; the caller removes the stored favorite separately.
         */
        fun remove(position: Int): Church {
            val church = churches.removeAt(position)
            notifyItemRemoved(position)
            return church
        }

        /**
         * A full rebind is needed because the home badge can move to any row.
         */
        fun setHomeId(homeId: String?) {
            this.homeId = homeId
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: FavoriteChurchesHolder, position: Int) {
            val church = getItem(position)
            holder.bindView(church, homeId)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteChurchesHolder {
            val inflater = LayoutInflater.from(parent.context)

            // Inflate the Church list item
            val binding = ListitemFavoriteBinding.inflate(inflater, parent, false)
            return FavoriteChurchesHolder(binding)
        }
    }

    // Favorite churches list ViewHolder
    inner class FavoriteChurchesHolder(private val binding: ListitemFavoriteBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        /**
         * Set on each bind; the click and delete handlers act on the church last bound to this
         * holder.
         */
        private var church: Church? = null

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Shows the spinner, then opens the church bound to this row.
         */
        override fun onClick(v: View) {
            this@FavoritesActivity.binding.waitSpinnerProgressBar.root.visibility = View.VISIBLE

            // Open the choosed church
            goChurch(this@FavoritesActivity, church!!)
        }

        // Delete button click listener
        private val deleteOnClickListener =
            View.OnClickListener { view: View? ->
                // Ask confirmation
                val position = bindingAdapterPosition

                // The position is read when the delete button is tapped and used when the user
                // confirms. Confirming marks updated, removes the row and the stored favorite, and
                // promotes a new home only if the deleted church was the home and rows remain; if
                // the list becomes empty, no new home is chosen.
                showDialog(
                    MaterialAlertDialogBuilder(this@FavoritesActivity)
                        .setTitle(church!!.name)
                        .setMessage(getString(R.string.dialog_remove_from_favorites_message, church!!.name))
                        .setPositiveButton(R.string.dialog_remove_from_favorites_remove) { dialogInterface: DialogInterface, i: Int ->
                            // Remove to favorites
                            updated = true
                            mAdapter!!.remove(position)
                            mApplication.removeFavorite(church!!.id)

                            // If the church to delete if home church, set the nexts favorite church
                            // on the favorites list as home church
                            if (originalHomeId == church!!.id && mAdapter!!.itemCount > 0) setNewHome()
                        }
                        .setNegativeButton(R.string.cancel, null)
                )
            }

        /**
         * Runs on every bind of a recycled holder, so each view state is set again; the delete
         * listener is one shared instance per holder.
         */
        fun bindView(church: Church, home: String?) {
            this.church = church

            // Add listener on delete button
            binding.delete.setOnClickListener(deleteOnClickListener)

            // Church logo
            val options = Glide.with(this@FavoritesActivity)
                .load(church.logoURL)
                .placeholder(R.drawable.churchdefaultlogo)
            // Crops then rounds the logo, cross-fading in over the placeholder.
            options.transform(
                ThemeHelper.centerCropTransformation,
                ThemeHelper.smallRoundedCornersTransformation
            )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.churchLogo)

            // Church name
            binding.churchName.text = church.name

            // Build the church address string
            val address: MutableList<String?> = arrayListOf(
                church.fullAddress,
                church.postalCode,
                church.city,
                church.state,
                church.country
            )
            // Null parts are dropped before joining, e.g. only city and country set gives "City,
            // Country".
            val addressStr = address.filterNotNull().joinToString(", ")

            // Church address
            if (addressStr.isNotEmpty()) {
                // The address line is shown only when the joined text is non-empty and hidden
                // otherwise, since recycled rows keep their last visibility.
                binding.churchAddress.text = addressStr
                binding.churchAddress.visibility = View.VISIBLE
            } else {
                binding.churchAddress.visibility = View.GONE
            }

            // Home church icon
            binding.home.visibility = if (church.id == home) View.VISIBLE else View.GONE

            // Edit mode: show delete button and disable listener
            if (editMode) {
                // In edit mode row clicks are removed so only the delete button responds; normal
                // mode re-attaches this holder as the click listener.
                itemView.setOnClickListener(null)
                binding.delete.visibility = View.VISIBLE
            } else { // Normal: hide delete button and listener
                itemView.setOnClickListener(this)
                binding.delete.visibility = View.GONE
            }
        }
    }

    companion object {
        @Suppress("ConstPropertyName", "UNREACHABLE_CODE")
        private const val DEBUG = BuildConfig.DEBUG && false
    }
}
