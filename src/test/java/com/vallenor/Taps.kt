package com.vallenor

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vallenor.library.ChurchActivity

/** What a user of the church screen does and reads beyond [AppHost.tap] and [AppHost.texts]. */
object Taps {
    /** The launcher's intent for the app. */
    fun launcher(app: ContainerApplication) = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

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

    /** Taps the row of the screen's list (`list`) that shows [text]. */
    fun tapRow(activity: Activity, text: String) {
        val list = activity.findViewById<ListView>(R.id.list)
        val row = (0 until list.childCount).first { i -> text in texts(list.getChildAt(i)) }
        list.performItemClick(list.getChildAt(row), list.firstVisiblePosition + row, list.adapter.getItemId(list.firstVisiblePosition + row))
    }

    /** The texts [view] shows, in layout order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** The texts a dialog shows. */
    fun texts(dialog: Dialog): List<String> = texts(dialog.window!!.decorView)
}
