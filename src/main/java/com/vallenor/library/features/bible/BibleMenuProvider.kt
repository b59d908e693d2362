/*
 * Supplies the Bible screen's options menu, showing either an item that offers to open an external
 * Bible app or an item that closes the index, depending on the fragment's bibleIndexOpen flag. The
 * fragment invalidates the menu when the index opens and when its closing animation ends, which
 * re-runs onPrepareMenu.
 */
package com.vallenor.library.features.bible

import android.content.DialogInterface
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.view.ColorizedMenuProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class BibleMenuProvider(private val fragment: BibleFragment, activity: ChurchActivity): ColorizedMenuProvider(activity = activity) {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_bible, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_bible_youversion -> {
                // Confirms before leaving the app: the positive button opens the external app for
                // the fragment's church, which must be non-null, and cancel only dismisses.
                fragment.requireOwner.showDialog(MaterialAlertDialogBuilder(fragment.requireOwner)
                        .setTitle(R.string.dialog_youversion_title)
                        .setMessage(R.string.dialog_youversion_content)
                        .setPositiveButton(R.string.dialog_youversion_open){ _: DialogInterface, _: Int ->
                            YouVersionBibleApp.getExternalApp(fragment.church!!).openApp(fragment.requireOwner)
                        }
                        .setNegativeButton(R.string.cancel, null))
                true
            }
            R.id.menu_bible_index_close -> {
                fragment.closeBibleIndex()
                true
            }
            else -> false
        }
    }

    override fun onPrepareMenu(menu: Menu) {
        // Exactly one of the two items is visible at any time, following the index state.
        menu.findItem(R.id.menu_bible_youversion).isVisible = !fragment.bibleIndexOpen
        menu.findItem(R.id.menu_bible_index_close).isVisible = fragment.bibleIndexOpen
        super.onPrepareMenu(menu)
    }
}
