/*
 * Supplies the blog detail menu for a WebBrowserFragment. It inflates the menu only when the
 * fragment's area is a BlogsArea and sends the share item to onSendBlogPostDetails. Any other item
 * returns false, which leaves it to other menu handlers.
 */
package com.vallenor.library.features

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.view.ColorizedMenuProvider

class WebBrowserMenuProvider(
    private val fragment: WebBrowserFragment<*>,
    activity: LibAbstractActivity<LibApplication>
) : ColorizedMenuProvider(activity) {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        if (fragment.area is BlogsArea) {
            menuInflater.inflate(R.menu.menu_blog_detail, menu)
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_share_blog -> {
                fragment.onSendBlogPostDetails()
                true
            }
            else -> false
        }
    }
}
