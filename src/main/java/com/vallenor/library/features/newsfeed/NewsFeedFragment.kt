/*
 * Shows the home area's recent entries as a pull-to-refresh list and adds a colorized options menu
 * whose items depend on the loaded church. After the first page of items loads, it looks up the
 * about-us and services areas on the church. It then removes the menu provider and adds it back
 * only when at least one of those areas exists. The lazily built provider reads those two fields
 * when the menu is created and when an item is selected, so they are set before the menu can
 * appear. The adapter, a prayer wall view model and the banner width are set up in the view,
 * destroy and resume callbacks.
 */
package com.vallenor.library.features.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.vallenor.library.ChurchActivity
import com.vallenor.library.Config
import com.vallenor.library.R
import com.vallenor.library.area.AboutUsArea
import com.vallenor.library.area.HomeArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.features.prayerwall.PrayerWallViewModel
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.view.ColorizedMenuProvider

class NewsFeedFragment : AbstractPullToRefreshListAreaFragment<RecentEntry, HomeArea>() {

    /**
     * Built on first access and then reused, so the remove call in onItemsLoadComplete always
     * targets the same instance that was added earlier; the cast requires the owner to be a
     * ChurchActivity.
     */
    private val menuProvider by lazy {
            val activity = owner as ChurchActivity
            object : ColorizedMenuProvider(activity) {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // With no church, or with popup options turned off, nothing is inflated and
                    // the menu stays empty.
                    church?.let { church ->
                        if (church.isRecentActShowPopupOptions) {
                            menuInflater.inflate(R.menu.menu_home, menu)
                            // The five entries sit in the submenu of the mainMenu item, which
                            // menu_home is expected to define.
                            val subMenu = menu.findItem(R.id.mainMenu).subMenu!!
                            val aboutUsMenu = subMenu.findItem(R.id.menu_home_about_us)
                            val servicesMenu = subMenu.findItem(R.id.menu_home_services)
                            val emailUsMenu = subMenu.findItem(R.id.menu_home_email_us)
                            val websiteMenu = subMenu.findItem(R.id.menu_home_web)
                            val directionMenu = subMenu.findItem(R.id.menu_home_direction)

                            // The about-us entry takes its title and icon from the area; without
                            // the area it is hidden.
                            if (this@NewsFeedFragment.aboutUsArea != null) {
                                aboutUsMenu.title = this@NewsFeedFragment.aboutUsArea!!.title
                                aboutUsArea!!.icon!!.setAsSubMenuIcon(church, aboutUsMenu)
                            } else {
                                aboutUsMenu.setVisible(false)
                            }
                            // Services also needs the church's isDisplayServices flag, so a
                            // services area with that flag false still hides the entry.
                            if (this@NewsFeedFragment.servicesArea != null && church.isDisplayServices) {
                                servicesMenu.title = this@NewsFeedFragment.servicesArea!!.title
                                servicesArea!!.icon!!.setAsSubMenuIcon(church, servicesMenu)
                            } else {
                                servicesMenu.setVisible(false)
                            }
                            // Icons for email, website and direction are set only when an about-us
                            // area exists; otherwise the else branch applies the same visibility
                            // rules but leaves the inflated icons as they are.
                            if (this@NewsFeedFragment.aboutUsArea != null) {
                                if (!church.email.isNullOrBlank()) {
                                    AboutUsArea.EMAIL_US_AREA_ICON.setAsSubMenuIcon(church, emailUsMenu)
                                } else {
                                    emailUsMenu.setVisible(false)
                                }
                                if (!church.website.isNullOrBlank()) {
                                    AboutUsArea.VISIT_WEBSITE_AREA_ICON.setAsSubMenuIcon(church, websiteMenu)
                                } else {
                                    websiteMenu.setVisible(false)
                                }
                                // Direction needs both coordinates and a physical address: a
                                // non-null latLng with isNoPhysicalAddress true still hides it.
                                if (church.latLng != null && !church.isNoPhysicalAddress) {
                                    AboutUsArea.DIRECTION_AREA_ICON.setAsSubMenuIcon(church, directionMenu)
                                } else {
                                    directionMenu.setVisible(false)
                                }
                            } else {
                                emailUsMenu.setVisible(!church.email.isNullOrBlank())
                                websiteMenu.setVisible(!church.website.isNullOrBlank())
                                directionMenu.setVisible(church.latLng != null && !church.isNoPhysicalAddress)
                            }
                        }
                    }
                }

                /**
                 * The five handled ids return true to consume the selection; any other id returns
                 * false so other providers can handle it.
                 */
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                    R.id.menu_home_about_us -> {
                        requireOwner.selectArea(aboutUsArea!!, null)
                        true
                    }
                    R.id.menu_home_services -> {
                        requireOwner.selectArea(servicesArea!!, null)
                        true
                    }
                    R.id.menu_home_email_us -> {
                        requireOwner.sendChurchEmail(null)
                        true
                    }
                    R.id.menu_home_web -> {
                        requireOwner.visitChurchWebsite(null)
                        true
                    }
                    R.id.menu_home_direction -> {
                        requireOwner.openChurchDirectionMap(null)
                        true
                    }
                    else -> false
                }
            }
        }


    /**
     * Set after page 0 loads; it stays null when the church has no area of that type, which hides
     * the matching menu entry.
     */
    internal var aboutUsArea: AboutUsArea? = null
    internal var servicesArea: ServicesArea? = null
    /**
     * Created in each onCreateView and cleared in onDestroy, so it is null before the first view
     * exists and after destruction.
     */
    var prayerWallViewModel: PrayerWallViewModel? = null

    @Suppress("UNCHECKED_CAST")
    override fun <VH : AbstractAreaItemHolder<RecentEntry, ViewBinding>> createAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<RecentEntry, HomeArea, out VH> {
        return NewsFeedAdapter(this) as AbstractAreaItemsAdapter<RecentEntry, HomeArea, out VH>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        if (mRecyclerView != null) {
            mRecyclerView!!.setHasFixedSize(false) // more dynamic layout to accommodate changes in item height
            // Keeps up to 16 off-screen item views ready to reattach without rebinding.
            mRecyclerView!!.setItemViewCacheSize(16)
        }
        // Scoped to this fragment, so a recreated view gets the same instance while the fragment
        // lives.
        prayerWallViewModel = ViewModelProvider(this)[PrayerWallViewModel::class.java]
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        prayerWallViewModel = null
    }

    override fun onItemsLoadComplete(hasChanges: Boolean, page: Int) {
        super.onItemsLoadComplete(hasChanges, page)
        // Only the first page refreshes the areas and menu; later pages, page greater than 0, skip
        // this block.
        if (church != null && page == 0) {
            (mAdapter as NewsFeedAdapter).flushImageHeightSize()
            aboutUsArea = church!!.getAreaByType("aboutus") as AboutUsArea?
            servicesArea = church!!.getAreaByType("services") as ServicesArea?
            activity?.removeMenuProvider(menuProvider)
            if (aboutUsArea != null || servicesArea != null) {
                // Tied to the view lifecycle at RESUMED, so the menu shows only while the view is
                // resumed and is dropped when the view is destroyed.
                activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
            }
        }
    }

    /**
     * Stays 0 until the first onResume; only this class can write it.
     */
    var screenWidth = 0
        private set

    override fun onResume() {
        super.onResume()

        // Read again on every resume.
        screenWidth = Config.getBannerViewWidth(requireContext())
    }

    companion object {
        private const val DEBUG = false
        /**
         * Passes the extras as the fragment arguments, which are kept when the fragment is
         * recreated.
         */
        fun newInstance(extras: Bundle?): NewsFeedFragment {
            val f = NewsFeedFragment()
            f.setArguments(extras)
            return f
        }
    }
}
