/*
 * Shows a page area's link URL in a web view, with pull-to-refresh, and decides which links stay
 * inside the page. notifyChurch compiles a per-church pattern for page URLs.
 * shouldOverrideUrlLoading turns app links naming an area into area clicks. It keeps relative,
 * same-origin and pattern-matching links in the web view and hands the rest to the superclass. The
 * refresh listener is installed on the first finished page of each view. Changing to an area with
 * a different id refreshes the banner and logs the area.
 */
package com.vallenor.library.features

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.PageViewArea
import com.vallenor.library.model.BasicClickTarget
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget

import java.util.regex.Pattern

class PageViewFragment : WebBrowserFragment<PageViewArea>() {
    companion object {
        private const val DEBUG = false
    }

    /**
     * Holds null until notifyChurch gets a non-null church, so that while it is null only the
     * same-origin rule keeps links in the page.
     */
    private var COMPILED_PAGEVIEW_1_PATTERN: Pattern? = null

    private var swipeListenerInstalled = false
    /**
     * This looks the view up on each access; requireView throws when the fragment has no view.
     */
    private val swipeRefreshLayout: SwipeRefreshLayout
        get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!

    override val layoutId: Int = R.layout.fragment_pageview

    // {appid} is replaced with the church id in notifyChurch()
    private val PAGEVIEW_1_PATTERN =
        "^https://static\\.pagehost\\.example/app-pages/{appid}/pg-\\d+\\.html"

    override val loadFromChurch: Boolean = false

    override val url: String?
        get() = area?.linkUrl

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        // The id comes from church after the super call. For an id of abc, the {appid} placeholder
        // becomes abc before compiling.
        COMPILED_PAGEVIEW_1_PATTERN =
            newChurch?.let { Pattern.compile(PAGEVIEW_1_PATTERN.replace("{appid}", church!!.id)) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This lets the next view's first finished page install the listener on its own
        // SwipeRefreshLayout.
        swipeListenerInstalled = false
    }


    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // The first finish installs the listener; each later finish, such as after a
        // pull-to-refresh reload, stops the spinner.
        if (!swipeListenerInstalled) {
            swipeRefreshLayout.setOnRefreshListener(swipeRefreshLayoutListener)
            swipeListenerInstalled = true
            // Refresh starts only when the web view cannot scroll further up, so a downward drag
            // inside a scrolled page scrolls it instead.
            swipeRefreshLayout.setOnChildScrollUpCallback { _, _ ->
                webView.canScrollVertically(
                    -1
                )
            }
        } else {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private val swipeRefreshLayoutListener =
        SwipeRefreshLayout.OnRefreshListener {
            // _webView is null when no view exists, and then a refresh does nothing.
            val webView = _webView
            if (webView != null) {
                webView.reload()
            }
        }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val area: String? = ClickTarget.getAreaIdFromAppUrl(url)
        if (area != null) {
            val selectedArea = church!!.getAreaById<AbstractArea>(area)
            if (selectedArea != null) {
                val target = BasicClickTarget.AreaClickTarget(
                    owner as ChurchActivity,
                    selectedArea
                )
                requireOwner.handleClick(target)
            }
            // It returns true even when no area has that id, so an app link is never loaded into
            // the web view.
            return true
        }

        val uri = Uri.parse(url)
        val ourUri = Uri.parse(this.url)

        // URLs on the scheme and host of our page are loaded into the page.
        if ((uri != null && uri.isRelative) ||
            (uri?.scheme == ourUri.scheme
                    && uri?.authority == ourUri.authority)
        ) {
            // Returning false lets the web view load the URL itself.
            return false
        } else if (COMPILED_PAGEVIEW_1_PATTERN != null
            && COMPILED_PAGEVIEW_1_PATTERN!!.matcher(url!!).matches()
        ) {
            return false
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override var area: PageViewArea?
        get() = super.area
        set(newArea) {
            // Read before super.area replaces the area.
            val oldAreaId = if (super.area == null) null else super.area!!.id
            super.area = newArea
            // Reassigning an area with the same id, or setting null, skips the banner update and
            // the stats log.
            if (newArea != null && oldAreaId != newArea.id) {
                val newBannerURL = newArea.bannerURL
                banner.setBanner(this, view, newBannerURL)
                Stats.logArea(requireOwner.church, area)
            }
        }
}
