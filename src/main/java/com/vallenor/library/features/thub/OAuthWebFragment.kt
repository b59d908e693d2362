/*
 * Runs a Facebook OAuth sign-in inside a WebView and passes the returned access token to the app's
 * login flow. newInstance clears WebView cookies and writes the service type and sign-up flag into
 * the arguments, and onCreateView sets up the WebView and loads the authorization URL.
 * UriWebViewClient catches navigations to the return URL, pulls out the access_token value and
 * calls facebookResult. facebookResult logs in on an IO coroutine, then on the main thread
 * finishes the activity, shows a dialog or moves on to openCreateAccountFromFacebook.
 * UriChromeClient puts script-opened windows in a second WebView held in mWebviewPop, which
 * onBackPressed and onDestroy tear down.
 */
package com.vallenor.library.features.thub

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubFacebookBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.StringUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OAuthWebFragment : AbstractFragment<AbstractArea, ChurchActivity>() {

    companion object {

        private val TAG = OAuthWebFragment::class.java.simpleName

        private const val DEBUG = false

        const val ARGS_SIGN_UP = "ARGS_SIGN_UP"
        private val ARGS_SERVICE_TYPE = OAuthWebFragment::class.java.canonicalName + ".ARGS_SERVICE_TYPE"

        /**
         * The capture group takes everything after access_token= up to the next & or ; or the end
         * of the URL. For example, a URL ending in #access_token=abc123&expires_in=60 yields
         * abc123.
         */
        private const val ACCESS_TOKEN_REGEXP = "access_token=([^&;]*)"

        private val ACCESS_TOKEN_PATTERN = Pattern.compile(ACCESS_TOKEN_REGEXP)

        /**
         * Navigations whose URL begins with this string are intercepted in
         * shouldOverrideUrlLoading rather than loaded. The same value, URI-encoded, is the
         * redirect_uri of the authorization URL, so the two must match.
         */
        private const val RETURN_URL = "https://www.facebook.com/connect/login_success.html"
      /**
       * response_type=token requests the OAuth implicit grant, so the token comes back inside the
       * redirect URL and is read with ACCESS_TOKEN_PATTERN rather than exchanged for a code.
       */
      private val FACEBOOK_OAUTH_URL = "https://www.facebook.com/v8.0/dialog/oauth?client_id=YOUR_FACEBOOK_APP_ID&redirect_uri="+ Uri.encode(RETURN_URL)+"&response_type=token&scope=email"

        /**
         * Empties the process-wide WebView cookie store so the login page cannot reuse an earlier
         * Facebook session. On API 22 and above, the asynchronous removeAllCookies is followed by
         * flush so the removal is persisted. Older versions go through CookieSyncManager, whose
         * sync call writes the change to storage.
         */
        fun clearCookies(context: Context?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            } else {
                val cookieSyncMngr = CookieSyncManager.createInstance(context)
                cookieSyncMngr.startSync()
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookie()
                cookieManager.removeSessionCookie()
                cookieSyncMngr.stopSync()
                cookieSyncMngr.sync()
            }
        }

        @JvmOverloads
        @JvmStatic
        fun newInstance(args: Bundle?, forSignUp : Boolean = false): OAuthWebFragment {
            clearCookies(LibApplication.getInstance())
            return OAuthWebFragment().apply {
                arguments = (args ?: Bundle()).apply {
                    // The ordinal is stored, and shouldOverrideUrlLoading maps it back with
                    // values()[...]. Reordering the AUTH_TYPE constants therefore changes what a
                    // stored value means.
                    putInt(ARGS_SERVICE_TYPE, THubUtils.AUTH_TYPE.FACEBOOK.ordinal)
                    putBoolean(ARGS_SIGN_UP, forSignUp)
                }
            }
        }
    }

    private var _binding: FragmentThubFacebookBinding? = null
    /**
     * Valid only between onCreateView and onDestroy, and throws outside that window.
     * onPageFinished reads _binding with safe calls instead, so it does nothing once the binding
     * is cleared.
     */
    private val binding get() = _binding!!

    /**
     * Set from the arguments in onCreateView. It decides whether a LOGGED_IN result goes straight
     * to account creation or asks first through a dialog.
     */
    var forSignUp : Boolean = false
    /**
     * Each job is cancelled before its replacement is launched, so at most one login and one
     * account lookup keep running.
     */
    private var createAccountJob : Job? = null
    private var loginJob : Job? = null

    /**
     * The popup WebView created by onCreateWindow, or null when no popup is shown. While it is
     * set, the main WebView is hidden.
     */
    private var mWebviewPop: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered against this fragment as lifecycle owner, so back presses reach onBackPressed
        // only while the fragment is at least started.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentThubFacebookBinding.inflate(inflater, container, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(DEBUG)
        }
        // Throws if the fragment has no arguments; newInstance always supplies them.
        forSignUp = arguments!!.getBoolean(ARGS_SIGN_UP, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(DEBUG)
        }

        with(binding.webview) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Third-party cookies are allowed for this view so that cookies set by other domains
            // during the login pages are kept.
            cookieManager.setAcceptThirdPartyCookies(binding.webview, true);
            with(settings) {
                javaScriptEnabled = true
                setAppCacheEnabled(true)
                javaScriptCanOpenWindowsAutomatically = true
                // Together with javaScriptCanOpenWindowsAutomatically, this makes a page's request
                // for a new window arrive at UriChromeClient.onCreateWindow.
                setSupportMultipleWindows(true)
                displayZoomControls = true
            }
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            requestFocus(View.FOCUS_DOWN)
            // Gives the WebView focus on each tap so the login form can take input. onBackPressed
            // checks isFocused, so this also enables in-page back navigation. Returning false
            // leaves the event to the WebView's own handling.
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN,
                        MotionEvent.ACTION_UP ->
                            if (!v.hasFocus()) {
                                v.requestFocus()
                            }
                    }
                    return false
                }
            })
            // Stays visible until onPageFinished hides it.
            binding.waitSpinner.visibility = View.VISIBLE
            webViewClient = UriWebViewClient()
            webChromeClient = UriChromeClient()
            loadUrl(FACEBOOK_OAUTH_URL)
            requestFocus(View.FOCUS_DOWN)
        }

        return binding.root
    }

    /**
     * Called with the token extracted in shouldOverrideUrlLoading. The login runs on
     * Dispatchers.IO in a standalone CoroutineScope, not tied to the fragment's lifecycle. A Right
     * result supplies the LOGIN_RESULT, and a Left supplies an ErrorResult whose message becomes
     * the NOT_LOGGED_IN dialog text. Any exception thrown inside the coroutine is caught and only
     * printed.
     */
    fun facebookResult(fbToken: String) {
        // Read on the calling thread, before the coroutine starts.
        val thubUtils = W!!.tHubUtils
        loginJob?.cancel()
        loginJob = CoroutineScope(Dispatchers.IO).launch {
            val activityRef = WeakReference(owner!!)
            val fragmentRef = WeakReference(this@OAuthWebFragment)
            try {
                var errorMessage : String? = null
                val result =
                    thubUtils.loginWithFacebookAsync(activityRef.get()!!, fbToken).get()
                // Defaults to NOT_LOGGED_IN so that a Left result falls into the error-dialog
                // branch, with errorMessage already set.
                var thubLoginResult = THubUtils.LOGIN_RESULT.NOT_LOGGED_IN
                if (result is Either.Right) {
                    thubLoginResult = result.value
                } else {
                    errorMessage = (result as Either.Left<ErrorResult>).value.message
                }
                withContext(Dispatchers.Main) {
                    // The UI is only touched if the activity is still live when the request
                    // finishes.
                    if (fragmentRef.get() != null && AbstractFragment.isLiveActivity(owner)) {
                        // For example, LOGGED_IN with forSignUp false shows a dialog that either
                        // continues to openCreateAccountFromFacebook or closes the bottom sheet.
                        // LOGIN_RESULT values not listed here do nothing.
                        when (thubLoginResult) {
                            THubUtils.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED -> {
                                owner!!.finish()
                            }

                            THubUtils.LOGIN_RESULT.LOGGED_IN -> {
                                if (forSignUp) {
                                    openCreateAccountFromFacebook(fbToken)
                                } else {
                                    owner!!.showDialog(
                                        MaterialAlertDialogBuilder(owner!!)
                                            .setTitle(R.string.activity_thub_oauth_authenticating_error_dialog_title)
                                            .setMessage(R.string.activity_thub_oauth_authenticating_error_dialog_message)
                                            .setPositiveButton(R.string.activity_thub_oauth_authenticating_error_dialog_createaccount_button) { dialog, which ->
                                                dialog.dismiss()
                                                openCreateAccountFromFacebook(fbToken)
                                            }
                                            .setNegativeButton(R.string.activity_thub_oauth_authenticating_error_dialog_skip_button)
                                            { _, _ -> owner!!.closeUserBottomSheet() }
                                    )
                                }
                            }
                            THubUtils.LOGIN_RESULT.NOT_LOGGED_IN -> {
                                owner!!.showDialog(
                                    MaterialAlertDialogBuilder(owner!!)
                                        .setTitle(R.string.activity_thub_userpassword_authenticating_error_dialog_title)
                                        .setMessage(errorMessage)
                                        .setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button)
                                        { dialog, _ -> dialog.dismiss() }
                                        .setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button)
                                        { dialog, _ ->
                                            dialog.dismiss()
                                            owner!!.closeUserBottomSheet()
                                        }
                                )
                            }
                            else -> {
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Used by both the main WebView and the popup, so a redirect to RETURN_URL is caught in either
     * one.
     */
    private inner class UriWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            _binding?.waitSpinner?.visibility = View.GONE
            super.onPageFinished(view, url)
        }

        /**
         * Returning true stops the WebView from loading the URL. At the return URL, a found token
         * goes to facebookResult. A redirect without access_token hides the spinner and closes the
         * bottom sheet. URLs on the host m.facebook.com load in this same WebView, and all other
         * URLs are left to the default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var urlHost = Uri.parse(url).host
            if (url.startsWith(RETURN_URL)) {
                binding.waitSpinner.visibility = View.VISIBLE
                val matcher = ACCESS_TOKEN_PATTERN.matcher(url)
                try {
                    // Reads the ordinal written by newInstance. An out-of-range value throws here
                    // and is caught and printed below.
                    val serviceType = THubUtils.AUTH_TYPE.values()[arguments!!.getInt(ARGS_SERVICE_TYPE)]
                    if (matcher.find()) {
                        val authToken = matcher.group(1)
                        when (serviceType) {
                            THubUtils.AUTH_TYPE.FACEBOOK -> facebookResult(authToken)
                            else -> {
                            }
                        }

                    } else {
                        binding.waitSpinner.visibility = View.GONE
                        owner?.closeUserBottomSheet()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The return-URL page itself is never loaded, whether or not a token was found.
                return true
            } else if(urlHost == "m.facebook.com"){
                return false
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

    } // End UriWebViewClient Class
    /**
     * Hosts windows that page scripts open, in mWebviewPop, on top of the hidden main WebView.
     */
    inner class UriChromeClient : WebChromeClient() {
        /**
         * Left empty, so a script closing the window does not remove mWebviewPop; only
         * onBackPressed does that.
         */
        override fun onCloseWindow(window: WebView) {
        }

        /**
         * Any earlier popup is removed and destroyed first, so at most one exists. The new WebView
         * is handed back through the WebViewTransport in resultMsg. sendToTarget must come after
         * transport.webView is set, because WebView then loads the requested page into that view.
         * Returning true tells WebView the window was created.
         */
        override fun onCreateWindow(
            view: WebView, isDialog: Boolean,
            isUserGesture: Boolean, resultMsg: Message
        ): Boolean {
            mWebviewPop?.let {
                binding.webviewFrame.removeView(it)
                it.destroy()
            }
            mWebviewPop = WebView(activity!!.applicationContext)
            mWebviewPop!!.isVerticalScrollBarEnabled = false
            mWebviewPop!!.isHorizontalScrollBarEnabled = false
            mWebviewPop!!.webViewClient = UriWebViewClient()
            mWebviewPop!!.settings.javaScriptEnabled = true
            mWebviewPop!!.settings.setAppCacheEnabled(true)
            mWebviewPop!!.settings.javaScriptCanOpenWindowsAutomatically = true
            mWebviewPop!!.settings.setSupportMultipleWindows(true)
            mWebviewPop!!.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            // The popup window needs cookies as well
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(mWebviewPop, true);
            binding.webviewFrame.addView(mWebviewPop)
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = mWebviewPop
            resultMsg.sendToTarget()
            // Hiding the main WebView lets the popup fill the frame. onBackPressed makes it
            // visible again.
            binding.webview.visibility = View.GONE
            return true
        }
    } // End UriChromeClient Class

    /** Back button handler */
    override fun onBackPressed(): Boolean {
        // Back presses are handled in order of precedence. First comes the popup's own history,
        // then closing the popup. After that come the main WebView's history and, last, finishing
        // the activity. For example, a focused popup with no history is destroyed and the main
        // WebView is shown again. The method returns true in every case, so the event is always
        // consumed.
        if(mWebviewPop != null) {
            if (mWebviewPop!!.isFocused && mWebviewPop!!.canGoBack()) {
                mWebviewPop!!.goBack()
                return true
            }
            mWebviewPop!!.visibility = View.GONE
            binding.webviewFrame.removeView(mWebviewPop)
            mWebviewPop!!.destroy()
            mWebviewPop = null
            binding.webview.visibility = View.VISIBLE
            return true
        }

        if(binding.webview.isFocused && binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            // Finishes the whole hosting activity, not only this fragment.
            activity!!.finish()
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any use of binding throws. The popup is destroyed and dropped so that a
        // later onCreateWindow or back press does not touch it.
        _binding = null
        mWebviewPop?.destroy()
        mWebviewPop = null
    }

    /**
     * Looks up the Facebook user's data on IO; fbToken must be non-null. The result must be
     * exactly three non-blank strings, which go in order to openCreateAccount together with this
     * fragment's arguments. A null result, a different size or any blank entry instead shows a
     * dialog whose dismissal closes the bottom sheet.
     */
    fun openCreateAccountFromFacebook( fbToken : String? ) {
        createAccountJob?.cancel()
        createAccountJob = CoroutineScope(Dispatchers.IO).launch {
            val thubUtils = W!!.tHubUtils
            val userData =
                thubUtils.retrieveFacebookUserData(fbToken!!)
            withContext(Dispatchers.Main) {
                // Only the activity is checked here, not the fragment, before the dialog or the
                // registration is opened.
                if (AbstractFragment.isLiveActivity(owner)) {
                    if (userData == null
                        || userData.size != 3
                        || !StringUtils.isNotBlank(userData[0])
                        || !StringUtils.isNotBlank(userData[1])
                        || !StringUtils.isNotBlank(userData[2])
                    ) {
                        owner!!.showDialog(
                            MaterialAlertDialogBuilder(owner!!)
                                .setTitle(R.string.activity_thub_oauth_authenticating_userdata_error_dialog_title)
                                .setMessage(R.string.activity_thub_oauth_authenticating_userdata_error_dialog_message)
                                .setOnDismissListener { owner!!.closeUserBottomSheet() }
                        )
                    } else {
                        // let's open the registration
                        owner!!.openCreateAccount(
                            arguments,
                            userData[0],
                            userData[1],
                            userData[2]
                        )
                    }
                }
            }
        }
    }
}
