package com.vallenor.library.features

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle

import com.vallenor.library.ChurchActivity
import com.vallenor.library.CustomTabs
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.util.ShareHelper

import java.io.File
import java.net.URISyntaxException

import timber.log.Timber

/**
 * Subclasses can replace layoutId, url, loadFromChurch, the page hooks and the JavaScript
 * interfaces; the type parameter fixes the area type that area returns.
 */
open class WebBrowserFragment<A : AbstractArea> : AbstractFragment<A, LibAbstractActivity<LibApplication>>() {
    /**
     * Null before onCreateView and after onDestroyView; the WebView callbacks check it before they
     * use the non-null webView getter.
     */
    protected var _webView: WebView? = null
    /**
     * Lazy, so owner!! is only evaluated when the menu is first added, which happens only for a
     * BlogsArea, and owner must be attached at that point.
     */
    private val menuProvider: WebBrowserMenuProvider by lazy {
        WebBrowserMenuProvider(this, owner!!)
    }
    /**
     * Set on every page start; shouldOverrideUrlLoading measures the time since this value to spot
     * automatic redirects.
     */
    private var pageLoadedTimestamp: Long = 0
    private var waitSpinner: ProgressBar? = null
    private var placeHolder: ViewGroup? = null
    override var title: String? = null
    /**
     * Restored as the activity title in onPause when it is set; nothing in this class assigns it.
     */
    var oldTitleBackup: String? = null
    /**
     * Counts consecutive navigations that began less than AUTOMATIC_REDIRECT_THRESHOLD_MILIS after
     * a page started, so that back navigation can jump past the whole redirect chain.
     */
    private var backCount: Int = 0

    private var downloadManager: DownloadManager? = null
    /**
     * Download ids enqueued by this fragment; completion broadcasts for any other id are ignored.
     */
    private val ongoingDownloads: MutableSet<Long> = HashSet()

    /**
     * A null or blank URL does nothing; otherwise the spinner and the WebView must already exist,
     * which means onCreateView has run.
     */
    private fun loadUrl() {
        if (!url.isNullOrBlank()) {
            waitSpinner!!.visibility = View.VISIBLE
            webView.loadUrl(url!!)
        }
    }

    protected open val layoutId: Int
        get() = R.layout.fragment_webbrowser

    val titleArg: String?
        get() = arguments?.getString(ARG_TITLE)

    /**
     * Arguments take priority; the activity intent is read under the same key only when the
     * fragment has no arguments bundle at all.
     */
    protected open val url: String?
        get() = arguments.let {
            if (it != null) it.getString(ARG_URL) else requireActivity().intent.getStringExtra(ARG_URL)
        }

    /**
     * Throws if it is read while _webView is null, for example after onDestroyView.
     */
    protected val webView: WebView
        get() = _webView!!

    /**
     * When true, loading is driven by notifyChurch; when false, by the area setter. Only one of
     * the two paths triggers loadUrl.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    open val loadFromChurch = true

    /**
     * A church that arrives before the WebView exists only updates state through super and does
     * not start a load.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (_webView != null && newChurch != null && loadFromChurch) {
            loadUrl()
        }
    }

    /**
     * Returns true when handled. With no recorded redirects it steps back one page. Otherwise it
     * jumps back backCount + 1 entries; for example, with backCount 2 it goes to -3, which skips
     * the two redirected pages and the page that triggered them. If that jump is not possible, the
     * superclass handles the press.
     */
    override fun onBackPressed(): Boolean {
        _webView?.let {
            return if (it.canGoBack()) {
                if (backCount == 0) {
                    if (webView.canGoBackOrForward(-1)) {
                        webView.goBack()
                        true
                    } else {
                        false
                    }
                } else {
                    if (webView.canGoBackOrForward(-backCount - 1)) {
                        webView.goBackOrForward(-backCount - 1)
                        true
                    } else {
                        super.onBackPressed()
                    }
                }
            } else {
                super.onBackPressed()
            }
        } ?: return super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The receiver is registered on every onCreateView and unregistered in onDestroyView, so
        // the two calls must stay paired. RECEIVER_NOT_EXPORTED keeps other apps from sending to
        // it.
        downloadManager = requireOwner.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        ContextCompat.registerReceiver(
            requireOwner, onComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val view = inflater.inflate(layoutId, container, false)
        title = titleArg
        waitSpinner = view.findViewById(R.id.waitSpinnerProgressBar)
        // The spinner is themed only when a church is set.
        church?.also {
            themeHelper.setProgressBarTheme(waitSpinner)
        }
        placeHolder = view.findViewById(R.id.webViewPlaceholder)
        // A new WebView is built only when none exists; otherwise the else branch just hides the
        // spinner.
        if (_webView == null) {
            _webView = WebView(requireOwner)
            WebView.setWebContentsDebuggingEnabled(DEBUG)
            webView.also {
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocusFromTouch()
                it.requestFocus(View.FOCUS_DOWN)
                it.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                // Multiple windows and automatic window opening are enabled, so window.open and
                // new-window requests reach onCreateWindow instead of loading in place.
                it.settings.also { webSettings ->
                    webSettings.useWideViewPort = true
                    webSettings.loadWithOverviewMode = true
                    webSettings.javaScriptEnabled = true
                    webSettings.javaScriptCanOpenWindowsAutomatically = true
                    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    webSettings.builtInZoomControls = true
                    webSettings.displayZoomControls = false
                    webSettings.setGeolocationEnabled(true)
                    webSettings.setGeolocationDatabasePath("${application.filesDir.path}databases/")
                    webSettings.domStorageEnabled = true
                    webSettings.saveFormData = true
                    webSettings.setSupportMultipleWindows(true)
                }
                // The interface is registered before the first load, so the object exists when
                // onPageFinished injects the script that calls it.
                addJavaScriptInterfaces()
                it.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // The callback can still fire after onDestroyView has cleared _webView;
                        // the guard keeps the webView getter from throwing.
                        if (_webView != null) {
                            waitSpinner!!.visibility = View.GONE
                            this@WebBrowserFragment.onPageFinished(view, url)
                            webView.clearFocus()
                            webView.requestFocus()
                        }
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        pageLoadedTimestamp = System.currentTimeMillis()
                        waitSpinner!!.visibility = View.VISIBLE
                        this@WebBrowserFragment.onPageStarted(view, url)
                    }

                    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                        super.onReceivedError(view, errorCode, description, failingUrl)
                        waitSpinner!!.visibility = View.GONE
                        // Errors with ERROR_UNKNOWN hide the spinner without showing a toast.
                        if (errorCode != WebViewClient.ERROR_UNKNOWN) {
                            owner?.also { ownerActivity ->
                                ownerActivity.errorToast(getString(R.string.webbrowser_undetermined_error, description))
                            }
                        }
                    }

                    // The String overload is forwarded to the open method so that subclasses can
                    // change the routing.
                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        return this@WebBrowserFragment.shouldOverrideUrlLoading(view, url)
                    }
                }
                it.webChromeClient = object : WebChromeClient() {
                    // No child WebView is ever created. The link comes from the focused node's
                    // href, which arrives in the Message data under "url", and falls back to the
                    // hit-test extra. A link is opened externally and returns true; with no link a
                    // toast is shown and false refuses the window.
                    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                        return view?.let {
                            val href = view.handler.obtainMessage()
                            view.requestFocusNodeHref(href)

                            var link: String? = href.data.getString("url")
                            if (link == null) {
                                val hitResult = view.hitTestResult
                                link = hitResult.extra
                            }

                            return if (link != null) {
                                openExternalBrowser(link)
                                true
                            } else {
                                Toast.makeText(context, "There was an error trying to open the link. Try again, please.", Toast.LENGTH_LONG).show();
                                false
                            }
                        } ?: run {
                            false
                        }
                    }

                    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                        // With no owner, the request is denied at once so the page is not left
                        // waiting. OK, Cancel and dismissal each answer the callback, and retain
                        // is false, so the page asks again next time.
                        val ctx = owner ?: run { callback?.invoke(origin, false, false); return }
                        AlertDialog.Builder(ctx)
                            .setMessage("$origin wants to use your location.")
                            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.invoke(origin, true, false) }
                            .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.invoke(origin, false, false) }
                            .setOnCancelListener { callback?.invoke(origin, false, false) }
                            .show()
                    }

                    // Only a value of 100 changes the toolbar indicator, turning it off; nothing
                    // here turns it on.
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        owner?.also { ownerActivity ->
                            if (newProgress == 100) {
                                ownerActivity.setToolbarProgressBarIndeterminateVisibility(false)
                            }
                        }
                    }
                }
                it.setDownloadListener(mDownloadListener)
            }
        } else {
            waitSpinner!!.visibility = View.GONE
        }
        // Width matches the parent and height wraps the content for a FrameLayout or
        // RelativeLayout placeholder; any other ViewGroup type gets its default parameters from
        // addView(view).
        val lp: ViewGroup.LayoutParams? = when (placeHolder) {
            is FrameLayout -> {
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            is RelativeLayout -> {
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            else -> {
                null
            }
        }
        lp?.also {
            placeHolder!!.addView(webView, lp)
        } ?: placeHolder!!.addView(webView)

        // The share menu is added only for blog areas and is tied to the view lifecycle, so it is
        // removed when the view is destroyed.
        if (area is BlogsArea) {
            activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }

        return view
    }

    /**
     * Any exception from detaching or stopping is logged and ignored so that the rest of the
     * teardown still runs. Clearing ongoingDownloads means downloads that finish after this point
     * are never opened.
     */
    override fun onDestroyView() {
        if (_webView != null) {
            try {
                placeHolder!!.removeAllViews()
                webView.stopLoading()
                owner?.setToolbarProgressBarIndeterminateVisibility(false)
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
        requireOwner.unregisterReceiver(onComplete);
        ongoingDownloads.clear();
        _webView = null
        super.onDestroyView()
    }

    /**
     * Subclasses that override this without calling super lose the target="_blank" routing.
     */
    open fun onPageFinished(view: WebView?, url: String?) {
        // Route links with target="_blank" to the JavaScript interface, which opens them in-app
        // or in an external browser.
        webView.loadUrl("javascript:(function() {" +
                "var links = document.getElementsByTagName('a');" +
                "for(i in links) {" +
                "if (links[i].target == '_blank') {" +
                "links[i].onclick=function(event) { event.preventDefault(); __cyvaroBlankLinksInterface.openBlankLink(this.href); }" +
                "}" +
                "}" +
                "})()");
    }

    open fun onPageStarted(view: WebView?, url: String?) {}

    /**
     * If _webView is already null, the getter throws inside the try and the pause is skipped.
     */
    override fun onPause() {
        super.onPause()
        // Pause the web view
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause")
                    .invoke(webView)
        } catch (e: Exception) {
            //No big deal: just silently won't pause if that exception be ever raised.
        }

        // Gives the activity back the title that was saved before this fragment changed it.
        oldTitleBackup?.let {
            requireOwner.setTitle(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // A null or blank title leaves the activity title unchanged.
        if (!title.isNullOrBlank()) {
            requireOwner.setTitle(title)
        }

        // Resume the web view, if it was previously paused
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume")
                    .invoke(webView)
        } catch (e: Exception) {
            //It's ok: just silently won't resume if that exception be ever raised.
        }
    }

    /**
     * The WebView history is saved into the fragment's bundle; onViewStateRestored puts it back
     * into the WebView that onCreateView built before it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        _webView?.saveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            webView.restoreState(it)
        }
    }

    /**
     * With loadFromChurch false, setting a non-null area starts the load, which requires the view
     * to exist already.
     */
    override var area: A?
        get() = super.area
        set(newArea) {
            super.area = newArea
            if (newArea != null && !loadFromChurch) {
                loadUrl()
            }
        }

    /**
     * The area is restored from the new arguments only when an owner is attached; otherwise
     * nothing is restored here.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        owner?.also { restoreArea() }
    }

    /**
     * Does nothing when there is no area, no entry id in the arguments or no matching entry. The
     * cast assumes a BlogsArea, which holds because the share menu is only added for one.
     */
    fun onSendBlogPostDetails() {
        area?.let { area ->
            requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")?.let {
                (area as BlogsArea).getEntryById(it)?.let { blogEntry ->
                    val subject: String = ""
                    // trimIndent removes the common indentation and the first and last blank
                    // lines, which leaves the title, a blank line, then the URL.
                    val body: String = """
                        ${blogEntry.title}
                        
                        ${blogEntry.gotoUrl}
                        """.trimIndent()
                    ShareHelper(requireOwner, subject, body).share()
                }
            }
        }
    }

    /**
     * Runs only after the write-storage permission check passes. The file name comes from the URL,
     * the Content-Disposition and the MIME type, and it is used both as the notification title and
     * as the file name in public Downloads. Page cookies and the user agent are forwarded so that
     * session-bound downloads succeed.
     */
    private val mDownloadListener: DownloadListener = DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
        requireOwner.permissionsUtils.checkWriteStoragePermission {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimeType)                                           // MimeType of the file to download
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url)) // Forward the page's cookies
            request.addRequestHeader("User-Agent", userAgent)                       // If a user agent has been provided by the webView, put it into our request
            request.setDescription(getString(R.string.webbrowser_downloading_file)) // Description, this will show up in the notifications
            request.setTitle(
                URLUtil.guessFileName(
                    url,
                    contentDisposition,
                    mimeType
                )
            )                          // Title of the Download Notification
            request.allowScanningByMediaScanner()                                   // Indicate that MediaScanner can scan this file (so that it will show up in Gallery apps)
            request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            ) // Show a notification while downloading and when it's downloaded
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(
                    url,
                    contentDisposition,
                    mimeType
                )
            )
            val id = downloadManager!!.enqueue(request)
            ongoingDownloads.add(id);
            Toast.makeText(
                requireOwner.applicationContext,
                "Downloading File",
                Toast.LENGTH_LONG
            ).show() //Notify user
        }
    }

    /**
     * A missing id extra reads as 0. A tracked id is removed before the file is opened, so a
     * repeated broadcast for the same id does nothing.
     */
    private val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (ongoingDownloads.contains(downloadId)) {
                    ongoingDownloads.remove(downloadId);
                    openDownloadedAttachment(context, downloadId);
                }
            }
        }
    }

    /**
     * Looks up the single row for the id and opens the file only when the status is successful and
     * a local URI exists. The cursor is closed in both cases.
     */
    @SuppressLint("Range")
    private fun openDownloadedAttachment(context: Context, downloadId: Long) {
        val downloadManagerQuery = DownloadManager.Query()
        downloadManagerQuery.setFilterById(downloadId)
        val cursor = downloadManager!!.query(downloadManagerQuery)
        if (cursor.moveToFirst()) {
            val downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            val downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE))
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType!!)
            }
        }
        cursor.close()
    }

    private fun openDownloadedAttachment(context: Context, attachmentUri: Uri?, attachmentMimeType: String) {
        var attachmentUri = attachmentUri
        if (attachmentUri != null) {
            // Get Content Uri.
            if (ContentResolver.SCHEME_FILE == attachmentUri.scheme) {
                // FileUri - Convert it to contentUri.
                val file = File(attachmentUri.path)
                attachmentUri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            }
            val openAttachmentIntent = Intent(Intent.ACTION_VIEW)
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType)
            openAttachmentIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            try {
                context.startActivity(openAttachmentIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.webbrowser_unable_to_open_file), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The link opens as a custom tab in the owner activity.
     */
    private fun openExternalBrowser(url: String?) {
        CustomTabs().openUrl(requireOwner, url!!)
    }

    /**
     * The name passed here must match the object that the onPageFinished script calls.
     */
    open fun addJavaScriptInterfaces() {
        webView.addJavascriptInterface(BlinkImageLinkWebViewInterface(), "__cyvaroBlankLinksInterface")
    }

    private inner class BlinkImageLinkWebViewInterface {
        @JavascriptInterface
        @Suppress("Unused")
        fun openBlankLink(url: String) {
            ClickTarget.getAreaIdFromAppUrl(url)?.also { areaId ->
                (owner as? ChurchActivity)?.also { churchActivity ->
                    owner?.also { activity ->
                        activity.runOnUiThread {
                            owner?.also { it.selectArea(areaId); }
                        }
                    }
                }
            } ?: openExternalBrowser(url)
        }
    }

    open fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (owner != null && !url.isNullOrBlank() && view != null) {
            var targetUrl: String? = url
            if (url.startsWith("intent://")) {
                val context = view.context
                try {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        view.stopLoading()
                        if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            context.startActivity(intent)
                            return true
                        }
                        targetUrl = intent.getStringExtra("browser_fallback_url")
                    }
                } catch (e: URISyntaxException) {
                    // Unparseable intent:// URL: keep the original URL.
                }
            }
            if (!targetUrl.isNullOrBlank()) {
                targetUrl = LinkArea.fixURls(targetUrl)
                if (LinkArea.checkUseExternalBrowser(targetUrl, area, church)) {
                    openExternalBrowser(targetUrl)
                    return true
                }
                // For example, a navigation 600 ms after a page started increments backCount,
                // while one at 1500 ms resets it to 0.
                if (System.currentTimeMillis() - pageLoadedTimestamp < AUTOMATIC_REDIRECT_THRESHOLD_MILIS) {
                    ++backCount
                } else {
                    backCount = 0
                }
                waitSpinner!!.visibility = View.VISIBLE
                if (targetUrl != url) {
                    webView.loadUrl(targetUrl!!)
                    return true
                }
                return false
            }
        }
        return true
    }

    companion object {
        private const val DEBUG = false
        const val SET_PAGE_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE"
        const val ARG_URL = "com.vallenor.library.fragment.WebBrowserFragment.ARG_URL"

        const val ARG_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.ARG_TITLE"

        // Navigations started within this time after a page started loading count as automatic redirects.
        private const val AUTOMATIC_REDIRECT_THRESHOLD_MILIS = 1000L
        /**
         * The area id is stored under the activity-level extra key. No title argument is set, so
         * titleArg is null for fragments made here.
         */
        fun newInstance(url: String?, area: String?): WebBrowserFragment<*> {
            val instance = WebBrowserFragment<AbstractArea>()
            val bundle = Bundle()
            bundle.putString("com.vallenor.XTRA_AREA_ID", area)
            bundle.putString(ARG_URL, url)
            instance.arguments = bundle
            return instance
        }
    }
}
