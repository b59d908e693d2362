package com.vallenor

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vallenor.library.ChurchActivity

/** What a user of the church screen does and reads beyond [AppHost.tap] and [AppHost.texts]. */
object Taps {
    private fun bottomMenu(church: ChurchActivity) = church.findViewById<BottomNavigationView>(R.id.menu)

    /** Taps the bottom menu's button titled [title]. */
    fun tapMenu(church: ChurchActivity, title: String) {
        val menu = bottomMenu(church).menu
        val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.isVisible && it.title.toString() == title }
        bottomMenu(church).findViewById<View>(item.itemId).performClick()
    }

    /** The title of the bottom menu's highlighted button. */
    fun highlighted(church: ChurchActivity): String {
        val view = bottomMenu(church)
        return view.menu.findItem(view.selectedItemId).title.toString()
    }
}
