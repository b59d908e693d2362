package com.vallenor.library.view

import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem

import androidx.core.view.MenuProvider

import com.vallenor.library.LibAbstractActivity

/**
 * Tints menu icons each time a menu is prepared, using colors from the host activity. Enabled
 * items get the filter built from its menu item color, and disabled items get its disabled filter.
 * Menu creation and item selection are left to subclasses.
 */
abstract class ColorizedMenuProvider(val activity: LibAbstractActivity<*>) : MenuProvider {

    override fun onPrepareMenu(menu: Menu) {
        // Returns early when no item is visible, leaving all icons untouched.
        if (menu.hasVisibleItems() == false) {
            return
        }

        val iconTint = activity.menuItemColor
        val enabledFilter = activity.getMenuItemColorFilter(iconTint)
        val disabledFilter = activity.menuItemDisabledColorFilter

        var item: MenuItem
        var icon: Drawable?

        for (i in 0 until menu.size()) {
            item = menu.getItem(i)
            icon = item.icon

            if (icon != null) {
                icon.colorFilter = if (item.isEnabled) enabledFilter else disabledFilter
            }
        }
    }

    companion object {
        private val DEBUG = false
    }
}
