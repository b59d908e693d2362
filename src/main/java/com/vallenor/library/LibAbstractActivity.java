/*
 * Base activity that ties each screen to the shared church. onCreate selects the church from the
 * intent and observes the ChurchViewModel's LiveData, and each emission runs setChurch, which
 * stores the id and update time, colours the toolbar and, once the church has stopped loading,
 * restores the intent's area until that succeeds. The setContentView overrides find the toolbar in
 * whatever layout is set and make it the action bar. handleClick sends a ClickTarget by its goto
 * type to area selection, entry display, goUrl, email, phone, SMS, video or an external app, while
 * goChurch starts the church screen as a new task. setupSpinner must run before the spinner
 * helpers have any effect.
 */
package com.vallenor.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.databinding.IncludeWaitSpinnerWithLogoBinding;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.features.WebBrowserFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.PermissionsUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.CenteredToolBar;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;

/**
 * Base of every activity: keeps the application, the current church (from the shared
 * ChurchViewModel) and its area, the toolbar, dialogs, toasts, the wait spinner and the navigation
 * to churches, urls and click targets.
 *
 * @param <A> the application class
 */
public abstract class LibAbstractActivity<A extends LibApplication> extends AppCompatActivity {

    /**
     * Boolean extra written by goChurch: true when the church was picked in the search results.
     */
    public static final String XTRA_FROM_SEARCH = "com.vallenor.ChurchActivity.FROM_SEARCH";

    public A mApplication;
    public Church mChurch;
    /**
     * mChurchId and mChurchLastUpdated are what shouldChurchUpdate compares against; setChurch
     * changes them only for non-null churches, so a null church leaves the previous values in
     * place.
     */
    public String mChurchId;
    /**
     * Milliseconds from Date.getTime; stays 0 until a church with an update date arrives.
     */
    public long mChurchLastUpdated;
    public NavigationManager mNavigationManager;
    public CenteredToolBar toolbar;

    /**
     * Taken from the ChurchRepository singleton when the activity object is built, before onCreate
     * runs.
     */
    protected final ChurchViewModel churchViewModel = ChurchRepository.INSTANCE.getChurchViewModel();

    private AbstractArea area;
    private ViewGroup rootLayout;
    private ThemeHelper themeHelper;
    private PermissionsUtils permissionsUtils;
    private LogoSpinningWheel spinner;
    private boolean activityResumed;
    /**
     * Becomes true only when restoreArea actually selects an area; while it is false, every
     * non-loading church emission tries again.
     */
    private boolean areaRestored;

    /**
     * Held in a field so that observe is always given this one observer object.
     */
    private final Observer<Church> churchObserver = this::setChurch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The one-argument onCreate always follows the church; a subclass that must not do so
        // calls the two-argument form with false.
        onCreate(savedInstanceState, true);
    }

    /**
     * @param restoreChurch when true the activity follows the shared church, first selecting the one
     *                      named by the intent's XTRA_CHURCH_ID (or the home church).
     */
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState, boolean restoreChurch) {
        super.onCreate(savedInstanceState);
        // A erases to LibApplication, so this cast checks only that bound; a narrower A that does
        // not match the real application fails later where mApplication is used as A.
        mApplication = (A) getApplication();
        themeHelper = new ThemeHelper(this);
        permissionsUtils = new PermissionsUtils(this);
        mNavigationManager = new NavigationManager(this);
        if (restoreChurch) {
            // The church is selected before observing; LiveData delivers its current value once
            // the activity is started, and setChurch runs for that value and for each later one.
            churchViewModel.selectChurch(getIntent().getExtras());
            churchViewModel.getChurch().observe(this, churchObserver);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Content and toolbar

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The resource overload returns no view, so the inflated root is taken as the first child
        // of the content frame.
        onContentViewSet(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentViewSet(view);
    }

    private void onContentViewSet(View view) {
        // rootLayout stays null when the content view is not a ViewGroup; showSnackBar then falls
        // back to the content frame.
        rootLayout = view instanceof ViewGroup ? (ViewGroup) view : null;
        View t = findViewById(R.id.toolbar);
        // The toolbar is adopted only when R.id.toolbar is a CenteredToolBar; otherwise toolbar
        // keeps its previous value, null at first, and the toolbar helpers do nothing.
        if (t instanceof CenteredToolBar) {
            toolbar = (CenteredToolBar) t;
            setSupportActionBar(toolbar);
            // Coloured at once because a church delivered before the layout existed found no
            // toolbar to colour.
            colorToolbar();
        }
    }

    @Nullable
    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    @Nullable
    public ActionBar getMyActionBar() {
        return getSupportActionBar();
    }

    /**
     * Returns false here; setupDisplayHomeUp applies whatever an override returns to the action
     * bar.
     */
    public boolean shouldDisplayHomeUp() {
        return false;
    }

    public void setupDisplayHomeUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(shouldDisplayHomeUp());
        }
    }

    /**
     * Shows the up arrow, closing the activity when pressed.
     */
    public void setHomeUpIndicator() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (toolbar != null) {
                // Back goes through the back dispatcher, so any registered back callbacks run
                // before the activity finishes.
                toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
            }
        }
    }

    /**
     * Shows the area's title, or its navigation bar logo when it has one.
     */
    public void setTitle(@Nullable AbstractArea area) {
        if (area != null) {
            // The long title is preferred; the short title is used only when the long one is null.
            setTitle(area.getLongTitle() != null ? area.getLongTitle() : area.getTitle());
            if (toolbar != null) {
                String logoUrl = area.getNavBarLogoURL();
                // An empty logo url counts as none, so the text title is shown.
                if (logoUrl != null && !logoUrl.isEmpty()) {
                    toolbar.setImageUrl(logoUrl);
                    toolbar.showTitleImage();
                } else {
                    toolbar.showTitleText();
                }
            }
        }
    }

    /**
     * Adds a view (e.g. a selector of a fragment) to the toolbar; showToolbarViews shows it in
     * place of the title.
     */
    public void addToolbarViews(@NonNull View view, @NonNull ViewGroup.LayoutParams params) {
        if (toolbar != null) {
            toolbar.addToolbarViews(view, params);
        }
    }

    public void showToolbarViews() {
        if (toolbar != null) {
            toolbar.showToolbarViews();
        }
    }

    public void setToolbarProgressBarIndeterminateVisibility(boolean visible) {
        // A layout without R.id.toolbarProgressBar, or where that id is not a ProgressBar, makes
        // this call do nothing.
        View progress = findViewById(R.id.toolbarProgressBar);
        if (progress instanceof ProgressBar) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the system bars (status and navigation bars).
     */
    public void setNavVisibility(boolean visible) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (visible) {
            controller.show(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    public int getMenuBackColor() {
        // With no church yet, the colour resource navBarColor is used.
        return mChurch != null ? mChurch.getNavBarColor() : getColor(R.color.navBarColor);
    }

    public int getMenuItemColor() {
        // With no church, the icon colour is white on a dark background and black on a light one,
        // as ColorUtil.isDarkColor judges the back colour.
        return mChurch != null ? mChurch.getNavBarComplementaryColor()
                : ColorUtil.INSTANCE.isDarkColor(getMenuBackColor()) ? Color.WHITE : Color.BLACK;
    }

    public ColorFilter getMenuItemColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public ColorFilter getMenuItemDisabledColorFilter() {
        // Keeps the RGB bits and sets alpha to 0x60 (96 of 255, about 38%): white 0xFFFFFFFF
        // becomes 0x60FFFFFF, which SRC_IN then paints onto the icon.
        return getMenuItemColorFilter((getMenuItemColor() & 0x00FFFFFF) | 0x60000000);
    }

    public ThemeHelper getThemeHelper() {
        return themeHelper;
    }

    public PermissionsUtils getPermissionsUtils() {
        return permissionsUtils;
    }

    // ---------------------------------------------------------------------------------------
    // Church and area

    public LiveData<Church> getChurchLiveData() {
        return churchViewModel.getChurch();
    }

    @Nullable
    public Church getChurch() {
        return mChurch;
    }

    /**
     * Keeps the church, applies its UI and, once it is loaded, restores the activity's area.
     */
    public void setChurch(@Nullable Church church) {
        // mChurch follows every emission, null included, while the id and update time keep the
        // last non-null church's values.
        mChurch = church;
        if (church != null) {
            mChurchId = church.getId();
            Date updated = church.getUpdated();
            if (updated != null) {
                // A church with no update date leaves the previous time, so shouldChurchUpdate
                // compares against that older value.
                mChurchLastUpdated = updated.getTime();
            }
            if (spinner != null) {
                spinner.setChurch(church);
            }
            // A church that could not be loaded (no connection, or its server failed) has nothing
            // to show.
            if (!church.isLoading() && !church.isLoaded()) {
                showNoConnectivityDialog();
                return;
            }
        }
        // Runs for a null church too, so the toolbar gets the fallback colour.
        setChurchUI();
        // While the church is still loading its areas may be incomplete, so restoring waits; once
        // restoreArea succeeds, later emissions skip it.
        if (church != null && !church.isLoading() && !areaRestored) {
            areaRestored = restoreArea();
        }
    }

    /**
     * Colours the toolbar with the church's navigation bar colour.
     */
    protected void setChurchUI() {
        colorToolbar();
    }

    private void colorToolbar() {
        if (toolbar != null) {
            toolbar.setBackgroundColor(getMenuBackColor());
        }
    }

    public boolean shouldChurchUpdate(@Nullable Church church) {
        return shouldChurchUpdate(mChurchId, mChurchLastUpdated, church);
    }

    /**
     * True when church is another church than churchId, or was updated after lastUpdated.
     */
    public static boolean shouldChurchUpdate(@Nullable String churchId, long lastUpdated, @Nullable Church church) {
        // Example with churchId "a" and lastUpdated 1000: church "b" gives true; church "a"
        // updated at 2000 gives true; church "a" updated at 1000 or with no date gives false; a
        // null church gives false.
        if (church == null) {
            return false;
        }
        if (churchId == null || !churchId.equals(church.getId())) {
            return true;
        }
        Date updated = church.getUpdated();
        return updated != null && updated.getTime() > lastUpdated;
    }

    /**
     * Selects the area named by the intent's XTRA_AREA_ID.
     */
    protected boolean restoreArea() {
        String areaId = getIntent().getStringExtra(LibApplication.XTRA_AREA_ID);
        // An empty area id counts as none and returns false, leaving areaRestored false.
        return areaId != null && !areaId.isEmpty() && selectArea(areaId);
    }

    public boolean selectArea(String areaId) {
        if (mChurch != null) {
            AbstractArea a = mChurch.getAreaById(areaId);
            if (a != null) {
                // setArea here only stores the reference; the result true is what marks the area
                // as restored.
                setArea(a);
                return true;
            }
        }
        return false;
    }

    @Nullable
    public AbstractArea getArea() {
        return area;
    }

    public void setArea(@Nullable AbstractArea area) {
        this.area = area;
    }

    @Nullable
    public AbstractArea getCurrentArea() {
        return getArea();
    }

    /**
     * Does nothing here; only an override shows a bottom menu.
     */
    public void showBottomMenu(boolean animate) {
    }

    /**
     * The entry named by the extras' XTRA_AREA_ID and XTRA_ENTRY_ID, if its area has it loaded.
     */
    @Nullable
    public Entry getEntryFromIntent(@Nullable Church church, @Nullable Bundle extras) {
        if (church == null || extras == null) {
            return null;
        }
        String areaId = extras.getString(LibApplication.XTRA_AREA_ID);
        String entryId = extras.getString(LibApplication.XTRA_ENTRY_ID);
        if (areaId == null || entryId == null) {
            return null;
        }
        AbstractArea a = church.getAreaById(areaId);
        // Only AbstractBasicFeedArea holds entries, so any other area type, or an unknown area id,
        // gives null.
        return a instanceof AbstractBasicFeedArea ? ((AbstractBasicFeedArea<?>) a).getEntryById(entryId) : null;
    }

    // ---------------------------------------------------------------------------------------
    // Navigation

    public static void goChurch(@NonNull Activity activity, @NonNull Church church) {
        goChurch(activity, church.getId(), null, false, false);
    }

    public static void goChurchFromSearch(@NonNull Activity activity, @NonNull String churchId) {
        goChurch(activity, churchId, null, true, false);
    }

    /**
     * Opens the church screen as a new task.
     *
     * @param areaId             the area to select first, or null for the church's own choice
     * @param fromSearch         the church was picked in the search results
     * @param notificationOpened the calling intent comes from a tapped notification: its extras go on
     */
    public static void goChurch(@NonNull Activity activity, @NonNull String churchId, @Nullable String areaId,
                                boolean fromSearch, boolean notificationOpened) {
        // The launcher started for one church (the church's shortcut) opens that church.
        if (activity instanceof MainActivity) {
            // When MainActivity was launched with a church id, that id replaces the churchId
            // argument, whichever church was passed.
            String launchedChurchId = activity.getIntent().getStringExtra(LibApplication.XTRA_CHURCH_ID);
            if (launchedChurchId != null && !launchedChurchId.isEmpty()) {
                churchId = launchedChurchId;
            }
        }
        Intent intent = new Intent(activity, ChurchActivity.class);
        // The notification's extras are copied first, so the church id, area id and from-search
        // flag put after them override any same keys they carry.
        if (notificationOpened && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        intent.putExtra(LibApplication.XTRA_CHURCH_ID, churchId);
        if (areaId != null) {
            // Without an areaId no area extra is added, unless the copied notification extras
            // already hold one.
            intent.putExtra(LibApplication.XTRA_AREA_ID, areaId);
        }
        intent.putExtra(XTRA_FROM_SEARCH, fromSearch);
        // NEW_TASK with CLEAR_TASK empties the current task, so the church screen becomes its only
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public void goUrl(@Nullable String url, @Nullable String areaId) {
        goUrl(url, areaId, null);
    }

    /**
     * Opens the url in the browser, or inside the church screen when the area or church asks not
     * to use an external browser.
     */
    public void goUrl(@Nullable String url, @Nullable String areaId, @Nullable AbstractArea area) {
        // A null, empty or blank url does nothing and is not logged.
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        // Logged before opening, with a null church id when there is no church.
        Stats.logAction(mChurch != null ? mChurch.getId() : null, areaId, "VisitUrl");
        // Only ChurchActivity can host the in-app sheet; every other activity opens the url in
        // Custom Tabs whatever checkUseExternalBrowser would say.
        if (this instanceof ChurchActivity && !LinkArea.Companion.checkUseExternalBrowser(url, area, mChurch)) {
            ((ChurchActivity) this).openUserBottomSheet(WebBrowserFragment.Companion.newInstance(url, areaId),
                    ChurchActivity.BOTTOM_SHEET_TYPE.SETTINGS, false, false, false, false);
        } else {
            new CustomTabs().openUrl(this, url);
        }
    }

    public void handleClick(@NonNull ClickTarget target) {
        handleClick(target, null);
    }

    /**
     * Goes where the target points: an area or one of its items, a web page, an email, phone or sms
     * number, a video or an external app.
     */
    public void handleClick(@NonNull ClickTarget target, @Nullable Bundle extras) {
        // areaId falls back to an empty string for logging and the handlers, while targetArea is
        // null when the target has no area id, there is no church, or the church lacks that area.
        String areaId = target.getAreaId() != null ? target.getAreaId() : "";
        AbstractArea targetArea = mChurch != null && target.getAreaId() != null ? mChurch.getAreaById(target.getAreaId()) : null;
        String url = target.getGotoUrl();
        switch (target.getGotoItemType()) {
            case Area:
                if (targetArea != null) {
                    if (this instanceof ChurchActivity) {
                        ((ChurchActivity) this).selectArea(targetArea, extras);
                    } else {
                        // mChurch cannot be null here, because a non-null targetArea was looked up
                        // in it.
                        goChurch(this, mChurch.getId(), targetArea.getId(), false, false);
                    }
                }
                break;
            case AreaItem:
                // Needs both a feed area and a target that is itself an Entry; otherwise the click
                // does nothing.
                if (targetArea instanceof AbstractBasicFeedArea && target instanceof Entry) {
                    ((AbstractBasicFeedArea<?>) targetArea).showEntry(self(), (Entry) target, extras);
                }
                break;
            case WebUrl:
                goUrl(url, areaId, targetArea);
                break;
            case Email:
                // The url is normalized only when present; a null url is passed through to the
                // handler unchanged.
                Email.INSTANCE.sendEmail(this, url != null ? Email.INSTANCE.normalizeUrl(url) : null, null, null, areaId, targetArea);
                break;
            case PhoneNumber:
                Call.INSTANCE.makeCall(this, url != null ? Call.INSTANCE.normalizeUrl(url) : null, areaId, targetArea);
                break;
            case SMSNumber:
                SMS.INSTANCE.sendSMS(this, url != null ? SMS.INSTANCE.normalizeUrl(url) : null, areaId, targetArea);
                break;
            case Video:
                if (target instanceof Media.MediaProvider) {
                    playVideo((Media.MediaProvider) target);
                }
                break;
            case ExternalApp:
                // The church picks the external app for the url; with no church or no matching
                // app, nothing happens.
                ExternalApp app = mChurch != null ? mChurch.getExternalAppForUrl(url) : null;
                if (app != null) {
                    app.openApp(this, url);
                }
                break;
            default:
                // Goto types without a case of their own reach the target's listener only when it
                // is a BasicClickTarget with one; the listener gets rootLayout, which may be null.
                if (target instanceof BasicClickTarget && ((BasicClickTarget) target).getOnClickListener() != null) {
                    ((BasicClickTarget) target).getOnClickListener().onClick(rootLayout);
                }
                break;
        }
    }

    /**
     * Plays the provider's video full screen.
     */
    public void playVideo(@Nullable Media.MediaProvider provider) {
        Media media = provider != null ? provider.getMedia() : null;
        if (media == null || media.getUrl() == null) {
            return;
        }
        // The provider's argument bundle is copied, so the media parameters are added to the copy
        // and the provider's own bundle is left as it was.
        Bundle args = provider.getMediaArguments() != null ? new Bundle(provider.getMediaArguments()) : new Bundle();
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtras(media.addMediaParameters(args));
        intent.putExtra(VideoPlayerActivity.XTRA_VIDEO_TITLE, media.getTitle());
        startActivity(intent);
    }

    public void callChurch(@Nullable View view) {
        if (mChurch != null) {
            // The label CallChurch goes in the area id argument, and no area is passed.
            Call.INSTANCE.makeCall(this, mChurch.getPhone(), "CallChurch", null);
        }
    }

    public void sendChurchEmail(@Nullable View view) {
        if (mChurch != null) {
            Email.INSTANCE.sendEmail(this, mChurch.getEmail(), null, null, "EmailChurch", null);
        }
    }

    public void visitChurchWebsite(@Nullable View view) {
        if (mChurch != null) {
            // The label VisitWebsite goes in as the area id, so Stats logs it there, and with no
            // area the browser choice rests on the url and church alone.
            goUrl(mChurch.getWebsite(), "VisitWebsite");
        }
    }

    public void openChurchDirectionMap(@Nullable View view) {
        if (mChurch != null) {
            Intent intent = new Intent(this, ChurchMapActivity.class);
            intent.putExtra(LibApplication.XTRA_CHURCH_ID, mChurch.getId());
            startActivity(intent);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Dialogs, toasts, snackbars and spinner

    /**
     * Creates and shows the dialog, unless the activity is going away.
     */
    @NonNull
    public AlertDialog showDialog(@NonNull AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        // The dialog is always created and returned, but shown only while the activity is alive,
        // since showing it on a finishing or destroyed activity can fail for lack of a valid
        // window.
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
        return dialog;
    }

    @NonNull
    public AlertDialog.Builder createDialog(@Nullable String title, @Nullable String message) {
        // The OK button only dismisses; callers can replace it or add others on the returned
        // builder.
        return new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
    }

    public void maximizeDialogHeight(@NonNull AlertDialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Tells the user that there is no connection; leaving the dialog closes the activity.
     */
    public void showNoConnectivityDialog() {
        // Not cancelable, so back or a touch outside cannot dismiss it; only OK does, and that
        // finishes the activity.
        showDialog(new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.dialog_no_connectivity_title)
                .setMessage(R.string.dialog_no_connectivity_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> finish()));
    }

    public void showSnackBar(@NonNull String title, @Nullable String message) {
        View view = rootLayout != null ? rootLayout : findViewById(android.R.id.content);
        // Example: ("Saved", null) shows "Saved"; ("Error", "timeout") shows "Error: timeout".
        Snackbar.make(view, message != null && !message.isEmpty() ? title + ": " + message : title, Snackbar.LENGTH_LONG).show();
    }

    public void showErrorSnackbar(@NonNull View view, @Nullable String title, @Nullable String message) {
        String text = title != null ? title : "";
        // Example: (null, "x") gives "x"; ("Failed", "Failed") gives "Failed"; ("Failed",
        // "timeout") gives "Failed: timeout"; (null, null) gives empty text.
        if (message != null && !message.isEmpty() && !message.equals(title)) {
            text = text.isEmpty() ? message : text + ": " + message;
        }
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(getColor(R.color.color_error));
        snackbar.show();
    }

    public void infoToast(@StringRes int message) {
        infoToast(getString(message));
    }

    public void infoToast(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void warningToast(@StringRes int message) {
        warningToast(getString(message));
    }

    public void warningToast(@NonNull String message) {
        // Warnings and errors use the long duration, info toasts the short one.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void errorToast(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * @return the toast shown, so that it can be cancelled once the loading ends
     */
    public Toast loadingToast(@StringRes int message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    public void setupSpinner(@NonNull IncludeWaitSpinnerWithLogoBinding binding) {
        setupSpinner(binding, R.string.activity_user_signin_loading_spinner_message);
    }

    public void setupSpinner(@NonNull IncludeWaitSpinnerWithLogoBinding binding, @StringRes int titleRes) {
        // Each call replaces the spinner; the current church is applied now if known, and later
        // setChurch calls keep it in step.
        spinner = new LogoSpinningWheel(self(), binding, titleRes);
        if (mChurch != null) {
            spinner.setChurch(mChurch);
        }
    }

    public void setSpinnerTitle(@StringRes int titleRes) {
        if (spinner != null) {
            spinner.setTitle(titleRes);
        }
    }

    public void resetSpinnerTitle() {
        if (spinner != null) {
            // Restores the title given to setupSpinner after setSpinnerTitle changed it.
            spinner.setTitle(spinner.getTitleRes());
        }
    }

    public void startSpinner() {
        if (spinner != null) {
            spinner.start();
        }
    }

    public void stopSpinner() {
        if (spinner != null) {
            spinner.stop();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Lifecycle

    @SuppressWarnings("unchecked")
    private LibAbstractActivity<LibApplication> self() {
        // The cast goes through the wildcard type because LibAbstractActivity<A> cannot be cast
        // directly to LibAbstractActivity<LibApplication>; LogoSpinningWheel and showEntry take
        // the latter.
        return (LibAbstractActivity<LibApplication>) (LibAbstractActivity<?>) this;
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    /** Set by the application's activity callback as the activity resumes and pauses. */
    public void setActivityResumed(boolean activityResumed) {
        this.activityResumed = activityResumed;
    }
}
