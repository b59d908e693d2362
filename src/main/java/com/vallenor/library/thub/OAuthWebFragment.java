/*
 * Shows the Facebook OAuth login page in a WebView and catches the redirect that carries the
 * access token. The token is taken from the redirect URL and handed to OAuthWebFragment$3, which
 * signs in to THub in the background; on failure, openCreateAccountFromFacebook fetches the
 * Facebook name and email to prefill account creation. Pages that open a new window get a second
 * WebView stacked in the same container, and back presses unwind that popup first, then the main
 * history, then finish the activity. The fragment expects the arguments set by getInstance, which
 * also clears WebView cookies before each login.
 */
package com.vallenor.library.thub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OAuthWebFragment extends AbstractFragment<AbstractArea,LibAbstractActivity> {
    public static final String ARGS_SIGN_UP = "ARGS_SIGN_UP";
    private static final String TAG = OAuthWebFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Redirect target of the OAuth dialog; shouldOverrideUrlLoading intercepts any URL starting
     * with it instead of loading it.
     */
    private static final String RETURN_URL ="https://www.facebook.com/connect/login_success.html";
    /**
     * Holds the ordinal of a THubUtils.AUTH_TYPE, decoded back with values()[ordinal].
     */
    private static final String ARGS_SERVICE_TYPE = OAuthWebFragment.class.getCanonicalName() + ".ARGS_SERVICE_TYPE";

    /**
     * Captures everything after "access_token=" up to the next '&' or ';', e.g.
     * "...login_success.html#access_token=abc123&expires_in=60" yields "abc123".
     */
    private static final String ACCESS_TOKEN_REGEXP = "access_token=([^&;]*)";
    private static final Pattern ACCESS_TOKEN_PATTERN = Pattern.compile(ACCESS_TOKEN_REGEXP);

    /**
     * response_type=token makes Facebook put the token in the redirect URL itself, and Uri.encode
     * percent-encodes the redirect so its ':' and '/' survive as one query value.
     */
    private static final String FACEBOOK_OAUTH_URL = "https://www.facebook.com/v8.0/dialog/oauth?client_id=YOUR_FACEBOOK_APP_ID&redirect_uri=" + Uri.encode(RETURN_URL) + "&response_type=token&scope=email";

    private View waitSpinner;
    private WebView mWebview;

    private FrameLayout mContainer;
    /**
     * Non-null only while a popup created by onCreateWindow is attached to mContainer;
     * onBackPressed uses null as "no popup open".
     */
    private WebView mWebviewPop;

    /**
     * API 22 and later remove cookies asynchronously and flush them to storage; older versions
     * wrap the removal in a CookieSyncManager start, stop and sync.
     */
    public static void clearCookies(Context context) {
        //Clear old cookies
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    public static OAuthWebFragment getInstance() {
        return getInstance(false);
    }

    public static OAuthWebFragment getInstance(boolean forSignUp) {
        // Clearing cookies here means the login page cannot reuse a Facebook session left in the
        // WebView cookie store.
        clearCookies(LibApplication.getInstance());
        OAuthWebFragment f = new OAuthWebFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_SERVICE_TYPE, THubUtils.AUTH_TYPE.FACEBOOK.ordinal());
        args.putBoolean(ARGS_SIGN_UP, forSignUp);
        f.setArguments(args);
        return f;
    }

    /**
     * Stays false until onCreateView reads the argument; OAuthWebFragment$3 reads it to choose
     * between direct account creation and the error dialog.
     */
    boolean forSignUp;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback callback =
                new OnBackPressedCallback(true /* enabled by default */) {
                    @Override
                    public void handleOnBackPressed() {
                        onBackPressed();
                    }
                };

        // Passing the fragment as lifecycle owner removes the callback when the fragment is
        // destroyed, so back presses reach onBackPressed only while it exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @NonNull
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_thub_facebook, container, false);

        // getArguments() must be non-null here, which holds only for instances built by
        // getInstance.
        forSignUp = getArguments().getBoolean(ARGS_SIGN_UP, false);

        WebView.setWebContentsDebuggingEnabled(DEBUG);

        mContainer = v.findViewById(R.id.webview_frame);
        mWebview = mContainer.findViewById(R.id.webview);
        waitSpinner = mContainer.findViewById(R.id.waitSpinner);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies must be allowed per WebView; onCreateWindow repeats this for the
        // popup.
        cookieManager.setAcceptThirdPartyCookies(mWebview, true);

        // used for allowing popup windows
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDisplayZoomControls(true);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.requestFocus(View.FOCUS_DOWN);
        // Returning false leaves the touch to the WebView; the focus request keeps isFocused()
        // true, which onBackPressed needs before it goes back in history.
        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        // Wake up waiting spinner
        waitSpinner.setVisibility(View.VISIBLE);

        mWebview.setWebViewClient(new UriWebViewClient());
        mWebview.setWebChromeClient(new UriChromeClient());
        mWebview.loadUrl(FACEBOOK_OAUTH_URL);
        mWebview.requestFocus(View.FOCUS_DOWN);

        return v;
    }

    @Override
    public boolean onBackPressed() {
        // The popup is checked first because it covers the main WebView; back steps through its
        // history, and only when that is empty or it lost focus is it removed and destroyed,
        // revealing the main view again.
        if (mWebviewPop != null) {
            if (mWebviewPop.isFocused() && mWebviewPop.canGoBack()) {
                mWebviewPop.goBack();
            } else {
                //Remove webview once user asks to close pop-up
                mWebviewPop.setVisibility(View.GONE);
                mContainer.removeView(mWebviewPop);
                mWebviewPop.destroy();
                mWebviewPop = null;
                mWebview.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            if (mWebview.isFocused() && mWebview.canGoBack()) {
                mWebview.goBack();
                return true;
            }
        }
        // Reached only when no popup is open and the main WebView cannot go back; every path
        // returns true, so the back press is always consumed.
        getActivity().finish();
        return true;
    }

    public void openCreateAccountFromFacebook(final String token) {
        final ChurchActivity activity = (ChurchActivity) V;
        // The username lookup runs off the main thread; onPostExecute returns early if the
        // activity is no longer live.
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... voids) {
                return W.getTHubUtils().retrieveFacebookUsername(token);
            }

            @Override
            protected void onPostExecute(String[] result) {
                if (!isLiveActivity(activity)) return;

                // A usable result must be exactly three non-blank strings in the order first name,
                // last name, email; anything else, including null, shows the error dialog.
                if (result != null && result.length == 3 && StringUtils.isNotBlank(result[0]) && StringUtils.isNotBlank(result[1]) && StringUtils.isNotBlank(result[2])) {
                    String firstName = result[0];
                    String lastName = result[1];
                    String email = result[2];
                    ((ChurchActivity)V).openCreateAccount(
                            firstName, lastName, email
                                                         );
                } else {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(R.string.activity_thub_oauth_authenticating_userdata_error_dialog_title)
                            .setMessage(R.string.activity_thub_oauth_authenticating_userdata_error_dialog_message)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    activity.closeAuthenticationSheet();
                                }
                            })
                            .show();
                }
            }
        }.execute();
    }

    public void facebookResult(final String token) {
        final ChurchActivity activity = (ChurchActivity) V;
        new OAuthWebFragment$3(this, token, activity).execute();
    }

    /**
     * Used for both the main WebView and the popup, so the redirect is caught in whichever one
     * reaches it.
     */
    private class UriWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            waitSpinner.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            final String domain = uri.getHost();
            // Returning false lets the WebView load mobile Facebook pages itself; other URLs not
            // starting with RETURN_URL get the default handling.
            if ("m.facebook.com".equals(domain)) {
                return false;
            } else if (!url.startsWith(RETURN_URL)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            waitSpinner.setVisibility(View.VISIBLE);

            // find() searches the whole URL, so the token is found even in the fragment part after
            // '#'.
            Matcher m = ACCESS_TOKEN_PATTERN.matcher(url);
            try {
                Bundle args = getArguments();
                // Decodes the ordinal stored by getInstance; AUTH_TYPE values and ordinals must
                // match between put and get.
                THubUtils.AUTH_TYPE authType = THubUtils.AUTH_TYPE.values()[args.getInt(ARGS_SERVICE_TYPE)];
                String accessToken = null;
                // If the redirect has no access_token, no sign-in starts and the spinner shown
                // above stays visible; the URL is still consumed by returning true.
                if (m.find()) {
                    accessToken = m.group(1);

                    // Only FACEBOOK starts a sign-in; other auth types are ignored.
                    switch (authType) {
                        case FACEBOOK:
                            facebookResult(accessToken);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    class UriChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The popup uses the application context and the same settings and client as the main
            // WebView, so the redirect is intercepted there too.
            mWebviewPop = new WebView(getActivity().getApplicationContext());
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new UriWebViewClient());
            WebSettings settings = mWebviewPop.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportMultipleWindows(true);

            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(mWebviewPop, true);

            mContainer.addView(mWebviewPop);
            // The new WebView is handed back through the WebViewTransport carried by resultMsg,
            // and sendToTarget completes the window creation.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();

            // The main WebView is hidden while the popup is shown and made visible again only by
            // onBackPressed.
            mWebview.setVisibility(View.GONE);

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Nothing to do
        }
    }
}
