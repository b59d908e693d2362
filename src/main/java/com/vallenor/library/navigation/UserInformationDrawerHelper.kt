package com.vallenor.library.navigation

import android.content.res.Configuration
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.features.userinformation.DrawerFragmentInterface
import com.vallenor.library.features.userinformation.UserInformationFragment
import com.vallenor.library.model.Church
import com.google.android.material.appbar.MaterialToolbar

/**
 * The church screen's left drawer: the user information fragment, with the fragments opened from
 * it stacked over it. The drawer toolbar shows the top fragment's title and menu; its arrow goes
 * back one fragment, or closes the drawer at the first one.
 */
class UserInformationDrawerHelper(
    private val activity: ChurchActivity,
    private val drawerToolbar: MaterialToolbar
) {
    private val drawerLayout: DrawerLayout = activity.findViewById(R.id.drawer_layout)
    private val toggle = ActionBarDrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close)
    private val fragments = ArrayList<Fragment>()
    private var church: Church? = null

    init {
        drawerLayout.addDrawerListener(toggle)
        drawerToolbar.setNavigationIcon(R.drawable.ic_arrow_left)
        drawerToolbar.setNavigationOnClickListener { onBackPressed() }
        drawerToolbar.setOnMenuItemClickListener { item ->
            (fragments.lastOrNull() as? DrawerFragmentInterface)?.drawerMenuProvider?.onMenuItemSelected(item) ?: false
        }
    }

    fun setChurch(church: Church?) {
        if (this.church !== church) {
            this.church = church
            resetDrawer()
        }
    }

    /**
     * Starts the drawer again from the user information fragment.
     */
    fun resetDrawer() {
        fragments.clear()
        addFragment(UserInformationFragment(), false)
        closeDrawer()
    }

    fun addFragment(fragment: Fragment) {
        addFragment(fragment, true)
    }

    private fun addFragment(fragment: Fragment, open: Boolean) {
        fragments.add(fragment)
        showTop()
        if (open) {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    private fun showTop() {
        val fragment = fragments.lastOrNull() ?: return
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.left_drawer_content_frame, fragment)
            .commitAllowingStateLoss()
        invalidateMenu()
    }

    fun invalidateMenu() {
        val fragment = fragments.lastOrNull() as? DrawerFragmentInterface
        drawerToolbar.title = fragment?.drawerToolbarTitle
        drawerToolbar.menu.clear()
        fragment?.drawerMenuProvider?.let {
            it.onCreateMenu(drawerToolbar.menu, activity.menuInflater)
            it.onPrepareMenu(drawerToolbar.menu)
        }
    }

    fun closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * While the drawer is open, back returns to the previous drawer fragment or closes the drawer.
     */
    fun onBackPressed(): Boolean {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            return false
        }
        if (fragments.size > 1) {
            fragments.removeAt(fragments.size - 1)
            showTop()
        } else {
            closeDrawer()
        }
        return true
    }

    /**
     * The toolbar's home button opens the drawer on a first-level area and goes back on a sub-area.
     */
    fun setupDisplayHomeUp() {
        val subArea = activity.supportFragmentManager.backStackEntryCount > 0
        toggle.isDrawerIndicatorEnabled = !subArea
        toggle.drawerArrowDrawable.color = activity.menuItemColor
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toggle.syncState()
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && !toggle.isDrawerIndicatorEnabled) {
            activity.onBackPressedDispatcher.onBackPressed()
            return true
        }
        return toggle.onOptionsItemSelected(item)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        toggle.onConfigurationChanged(newConfig)
    }

    fun onPostCreate() {
        toggle.syncState()
    }
}
