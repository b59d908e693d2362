package com.vallenor

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/**
 * A church of a test's own for the content area tests: its info document (the shape ChurchDecoder reads)
 * with the given areas, served at the path the app asks for, and what those tests look for on screen.
 */
object ContentAreasChurch {
    const val BASE = "https://apps.serviceapps.example/api/v1/churches"

    /** "host/path" of the church's info document. */
    fun infoPath(id: String) = "apps.serviceapps.example/api/v1/churches/$id/info.xml"

    /** The church's info document, its <areas> holding [areas] ("<a .../>" elements). */
    fun info(id: String, name: String, areas: String, extras: String = """{"feedInfos": {}}""") = """<?xml version="1.0" encoding="utf-8"?>
<church id="$id" updated="2026-12-01T10:00:00Z" organizationId="" locationId="" breezeOrgId="">
  <name>$name</name>
  <description>A church of the content area tests.</description>
  <latitude>39.78</latitude>
  <longitude>-89.65</longitude>
  <website>https://www.grace-springfield.example</website>
  <options useExtBrowser_Android="false" displayServices="false" disableGive_Android="true" showOnboardingMessage="false">
    <areas>
$areas
    </areas>
  </options>
  <theme2 themeColor="#2E7D32" navBarColor="#1B5E20" tabBarBackgroundColor="#FFFFFF" tabBarActiveIconColor="#2E7D32" tabBarIconColor="#757575"/>
  <churchInfoExtras>$extras</churchInfoExtras>
  <contact><city>Springfield</city><country>US</country><phone>+1 217 555 0100</phone></contact>
</church>
"""

    /** Whether the text view showing [text] has any of itself on screen (not clipped away by its parents). */
    fun seen(activity: Activity, text: String): Boolean {
        fun find(v: View): Boolean {
            if (!v.isShown) return false
            if (v is TextView && v.text.toString() == text) return v.getGlobalVisibleRect(Rect())
            if (v is ViewGroup) for (i in 0 until v.childCount) if (find(v.getChildAt(i))) return true
            return false
        }
        return find(activity.window.decorView)
    }

    /** The URLs the web views on screen were told to load. */
    fun webPages(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is WebView) shadowOf(v).lastLoadedUrl?.let { out.add(it) }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Touches the screen where the text view showing [text] is, as a finger would (down, then up). */
    fun touch(activity: Activity, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        val view = find(activity.window.decorView) ?: throw AssertionError("nothing shows \"$text\" in ${AppHost.texts(activity)}")
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
            AppHost.run(50)
        }
    }

    /** Taps [view] as a finger would: the innermost clickable view holding it takes the tap. */
    fun tap(view: View) {
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: throw AssertionError("nothing clickable holds $view")).performClick()
    }
}
