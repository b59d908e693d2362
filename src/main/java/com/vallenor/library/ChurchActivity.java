/*
 * Hosts one church's app screen: a main content area whose fragments come from the church's areas,
 * a left drawer, a bottom menu, and a bottom sheet that holds sign-in, account deletion and
 * similar flows. Area selection goes through activateArea. It either asks the NavigationManager to
 * show a fragment or lets the area activate itself, and setArea records the result as the current
 * and saved area. Church data arrives through setChurch and setChurchUI. The UI is built once, and
 * the one-time initialization checks run only after the church is loaded and the screen is
 * resumed. The bottom sheet opens through openUserBottomSheet and setBottomSheetFragment, and its
 * content is torn down when the sheet's behavior reports the hidden state. Back presses go first
 * to the pending-request panel, then the open sheet, then the drawer, and finally the platform.
 */
package com.vallenor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.databinding.ActivityChurchDrawerMenuBinding;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.features.alerts.AlertsNotificationUtils;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.livestream.AppsChatRoomFragment;
import com.vallenor.library.features.peoplegroups.GroupsFragment;
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment;
import com.vallenor.library.features.thub.ForgotPasswordFragment;
import com.vallenor.library.features.thub.authflow.THubAuthContainerFlowFragment;
import com.vallenor.library.features.thub.authflow.UploadProfilePhotoFragment;
import com.vallenor.library.features.thub.deleteuseraccount.DeleteUserAccountContainerFlowFragment;
import com.vallenor.library.features.thub.identity.IdentityRegistry;
import com.vallenor.library.features.userinformation.DrawerFragmentInterface;
import com.vallenor.library.features.userinformation.UserInformationDetailFragment;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.FacebookPost;
import com.vallenor.library.model.InstagramPost;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Tweet;
import com.vallenor.library.navigation.BottonMenuHelper;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.navigation.UserInformationDrawerHelper;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.util.ActivityExKt;
import com.vallenor.library.util.ContextExKt;
import com.vallenor.library.util.KotlinUtils;
import com.vallenor.library.util.NotificationUtils;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * mChurch, mChurchId, mApplication, mNavigationManager and churchViewModel, used throughout, come
 * from the superclass. mChurch stays null until a church is delivered to setChurch, so many
 * methods check it before doing anything.
 */
public class ChurchActivity extends LibAbstractActivity<LibApplication>
    implements PendingRequestsFragment.SupportsPendingRequestPanel {

    // Intent params
    public static final String XTRA_AFTER_LOGIN = "com.vallenor.ChurchActivity.XTRA_AFTER_LOGIN";

    // savedInstanceState Keys
    private static final String STATE_SELECTED_AREA =
            "com.vallenor.ChurchActivity.STATE_SELECTED_AREA";
    /**
     * This key is written from initializationDone in onSaveInstanceState, not from
     * stateInitializedMulticampus.
     */
    private static final String STATE_INITIALIZED_MUTICAMPUS =
            "com.vallenor.ChurchActivity.STATE_INITIALIZED_MUTICAMPUS";

    // For savedInstanceState
    private String stateSelectedAreaId = null;
    /**
     * Defaults to true and is only overwritten from a saved bundle in onCreate.
     */
    private boolean stateInitializedMulticampus = true;
    /**
     * Created in onCreate. setArea uses it to highlight the chosen area, and
     * showBottomMenu(boolean) uses it to show the menu.
     */
    protected BottonMenuHelper bottonMenuHelper;
    /**
     * Controls the sheet inside bottomSheetAuthentication. Reaching its HIDDEN state is what
     * triggers teardown in bottomSheetCallback.
     */
    private BottomSheetBehavior userBottomSheetBehavior;
    /**
     * Created in onCreate. It must exist before any area is activated, since activateArea closes
     * the drawer through it.
     */
    protected UserInformationDrawerHelper drawerHelper;

    /**
     * Null until onCreate inflates the layout, so no view access can happen before that.
     */
    private ActivityChurchDrawerMenuBinding binding = null;
    /**
     * Id of the area that was current at the last save. activateArea compares against it so that
     * re-selecting the area already on screen does not reload it.
     */
    private String previouslySelectedAreaId = null;
    /**
     * Set the first time afterInitializationChecks passes its guard, so the notification-group and
     * alert checks on the launch intent run only once per instance.
     */
    private boolean initializationDone = false;
    /**
     * Guards setChurchUI so the spinner, drawer and bottom-menu setup runs only once.
     */
    private boolean uiInitialized = false;

    /**
     * Reset in onCreate and set the first time onStart finds no connection, so the warning toast
     * appears at most once per activity instance.
     */
    private boolean noConnectionAlertShown;
    /**
     * Set by refreshChurch and cleared by setChurch once it reports whether the refresh brought a
     * newer church.
     */
    private boolean refreshing;
    private static final String TAG = ChurchActivity.class.getSimpleName();
    private static final boolean DEBUG_VERBOSE = false;
    private static final boolean DEBUG = false;

    /**
     * Broadcasts that informs that new badges have to been notified
     */
    private final BroadcastReceiver mBroadcastBadgetsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String churchId = intent.getStringExtra("com.vallenor.XTRA_NEW_BADGET_CHURCH_ID");
            // Broadcasts for another church, and all broadcasts while no church is loaded, are
            // ignored.
            if (mChurch != null && mChurch.getId().equals(churchId)) {
                int newBadgetCount = intent.getIntExtra("com.vallenor.XTRA_NEW_BADGET_COUNT", 0);
            }
        }
    };

    /**
     * Reads mChurch at click time, so it needs a loaded church. The subject string is formatted
     * with the church id.
     */
    public final View.OnClickListener contactSupportOnCLickListener = v -> Email.INSTANCE.sendEmail(
            ChurchActivity.this,
            mChurch.getAppSupportEmail(),
            getString(R.string.contact_support_subject,
            mChurch.getId()),
            null,
            "ContactSupport",
            null);

    /**
     * Opens the store listing for this app's own package name.
     */
    public final View.OnClickListener rateAppOnStoreOnClickListener = v -> ContextExKt.openStore(ChurchActivity.this,
            ChurchActivity.this.getPackageName());

    /**
     * Kinds of content the user bottom sheet can hold, each with the transition used when it is
     * placed and whether Back hides the whole sheet. Declaration order matters:
     * userBottomSheetOnBackPressed looks up fragments tagged with these names in this order and
     * takes the first match.
     */
    public enum BOTTOM_SHEET_TYPE {
        THUB_AUTH_FLOW(NavigationManager.FRAGMENT_ANIMATION.BOTTOM, true),
        ALERTS_DETAIL(NavigationManager.FRAGMENT_ANIMATION.BOTTOM, true),
        DELETE_FLOW(NavigationManager.FRAGMENT_ANIMATION.FADE, true),
        USER_PROFILE(NavigationManager.FRAGMENT_ANIMATION.RIGHT, false),
        LOGIN(NavigationManager.FRAGMENT_ANIMATION.BOTTOM, true),
        SETUP_ACCOUNT(NavigationManager.FRAGMENT_ANIMATION.BOTTOM, true),
        RESET_PASSWORD(NavigationManager.FRAGMENT_ANIMATION.BOTTOM, true),
        GIVING(NavigationManager.FRAGMENT_ANIMATION.NONE, true),
        SETTINGS(NavigationManager.FRAGMENT_ANIMATION.RIGHT, true);

        public final NavigationManager.FRAGMENT_ANIMATION animation;
        /**
         * Only USER_PROFILE sets this to false. Back on that content pops the fragment back stack
         * instead of hiding the sheet.
         */
        public final boolean closeBottomSheetOnBackPressed;
        BOTTOM_SHEET_TYPE(NavigationManager.FRAGMENT_ANIMATION animation, boolean closeBottomSheetOnBackPressed) {
            this.animation = animation;
            this.closeBottomSheetOnBackPressed = closeBottomSheetOnBackPressed;
        }
   }

    /**
     * Restores the saved area id, inflates the layout, hides the sheet, creates the drawer and
     * bottom-menu helpers, and handles a launch intent that came from a posted notification.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The current field value is the fallback, so a bundle without the key keeps the
            // default.
            stateSelectedAreaId = savedInstanceState.getString(STATE_SELECTED_AREA, stateSelectedAreaId);
            stateInitializedMulticampus = savedInstanceState.getBoolean(STATE_INITIALIZED_MUTICAMPUS, stateInitializedMulticampus);
        }

        noConnectionAlertShown = false;

        // Create binding object
        binding = ActivityChurchDrawerMenuBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        // Bottom sheet
        this.userBottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetAuthentication.getRoot());
        // The sheet starts hidden. It is shown only when openUserBottomSheet sets STATE_EXPANDED.
        this.userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // bottomSheetCallback is declared further down, but as an instance field initializer it
        // has already been assigned when onCreate runs.
        this.userBottomSheetBehavior.addBottomSheetCallback(this.bottomSheetCallback);

        drawerHelper = new UserInformationDrawerHelper(this, binding.leftDrawerToolbar);
        bottonMenuHelper = new BottonMenuHelper(this, mNavigationManager);

        // Setup Spinner color
        ProgressBar progressBar = binding.waitSpinnerProgressBar;
        // mutate gives this bar its own drawable state, so the tint does not change other views
        // that share the same drawable.
        Drawable spinnerDrawable = progressBar.getIndeterminateDrawable().mutate();
        spinnerDrawable.setTint(getColor(R.color.lightGray));
        progressBar.setProgressDrawable(spinnerDrawable);

        // The permission check is given a no-op callback, so nothing here waits on its result.
        getPermissionsUtils().checkPostNotificationPermission(() -> {});

        // Only intents recognised as coming from a posted notification are processed at creation.
        if (NotificationUtils.INSTANCE.isPostNotificationIntent(getIntent())) {
            NotificationUtils.INSTANCE.processIncomingNotification(getIntent());
        }
    }

    /**
     * Hiding the sheet is where its content is torn down. It clears the toolbar menu, pops the
     * back stack, removes a delete flow's content, drops the kept fragment, hides the keyboard and
     * removes the overlay.
     */
    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only the hidden state is handled. Dragging, collapsing and expanding leave the
            // sheet's content in place.
            if( newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Remove the Menu items
                if(toolbar != null) {
                    toolbar.getMenu().clear();
                }
                ChurchActivity.this.getSupportFragmentManager().popBackStackImmediate(
                        R.id.authentication_content,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // setBottomSheetFragment adds no back-stack entry, so the pop leaves the content in
                // place. A delete flow left there would take the next start's step; the sign-in flow
                // stays, as its success dialog outlives the sheet.
                Fragment content = getSupportFragmentManager().findFragmentById(R.id.authentication_content);
                if (content instanceof DeleteUserAccountContainerFlowFragment) {
                    getSupportFragmentManager().beginTransaction().remove(content).commitAllowingStateLoss();
                }
                // Clearing the held fragment makes the next openUserBottomSheet call use the
                // fragment it is given.
                autheticationFragment = null;

                // Hide the soft keyboard
                ActivityExKt.hideSoftKeyboard(ChurchActivity.this, null);

                // Hide overlay
                binding.churchActivitySmokeScreen.setVisibility(View.GONE);
            }
        }

        // slideOffset reaches 1 when the sheet is fully expanded, so the overlay is fully opaque
        // then and fades as the sheet is dragged down.
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // Adjust overlay intensity
            binding.churchActivitySmokeScreen.setAlpha(slideOffset);
        }
    };

    /**
     * Switches the user bottom sheet corners.
     */
    private void switchBottomSheetCorners(boolean useRoundedCorners) {
        // Rounded mode shows the overlay, the rounded background and the grapple, and uses a 4.8%
        // guideline and a 10 px top margin. Flat mode uses a white background with none of these.
        ViewGroup.MarginLayoutParams authenticationLayoutParams = (ViewGroup.MarginLayoutParams)binding.bottomSheetAuthentication.authenticationContent.getLayoutParams();
        if( useRoundedCorners ) {
            binding.churchActivitySmokeScreen.setVisibility(View.VISIBLE);
            binding.bottomSheetAuthentication.bottomSheetAuthentication.setBackgroundColor(Color.TRANSPARENT);
            binding.bottomSheetAuthentication.bottomSheetAuthentication.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.bg_bottom_sheet_content, null));
            ((Guideline) binding.bottomSheetAuthentication.getRoot().findViewById(R.id.guideline)).setGuidelinePercent(0.048f);
            binding.bottomSheetAuthentication.bottomSheetGrapple.setVisibility(View.VISIBLE);
            authenticationLayoutParams.setMargins(0,10,0,0);
        } else {
            // INVISIBLE rather than GONE keeps the overlay in the layout while not drawing it.
            binding.churchActivitySmokeScreen.setVisibility(View.INVISIBLE);
            binding.bottomSheetAuthentication.bottomSheetAuthentication.setBackground(null);
            binding.bottomSheetAuthentication.bottomSheetAuthentication.setBackgroundColor(getColor(R.color.gph_white));
            ((Guideline) binding.bottomSheetAuthentication.getRoot().findViewById(R.id.guideline)).setGuidelinePercent(0.00f);
            binding.bottomSheetAuthentication.bottomSheetGrapple.setVisibility(View.GONE);
            authenticationLayoutParams.setMargins(0,0,0,0);
        }
        // The edited params are set back on the view so that it requests a layout with the new
        // margin.
        binding.bottomSheetAuthentication.authenticationContent.setLayoutParams(authenticationLayoutParams);
    }

    /**
     * Sets draggable
     */
    private void makeBottomSheetDraggable(boolean draggable) {
        // Besides the drag flag, this also sets the background and the grapple.
        // openUserBottomSheet calls switchBottomSheetCorners right afterwards, which sets both
        // again, so the final look follows the corner choice.
        this.userBottomSheetBehavior.setDraggable(draggable);
        if( draggable ) {
            binding.bottomSheetAuthentication.bottomSheetAuthentication.setBackground(ResourcesCompat.getDrawable(
                    this.getResources(),
                    R.drawable.bg_bottom_sheet_content,
                    null));
            binding.bottomSheetAuthentication.bottomSheetGrapple.setVisibility(View.VISIBLE);
        } else {
            binding.bottomSheetAuthentication.bottomSheetAuthentication.setBackground(null);
            binding.bottomSheetAuthentication.bottomSheetGrapple.setVisibility(View.GONE);
        }
    }

    /**
     * Save previously selected area
     */
    private void savePreviouslySelectedAreaId() {
        // With no current area, the previously saved id is left as it was.
        AbstractArea currentArea = getCurrentArea();
        if (currentArea != null) {
            previouslySelectedAreaId = currentArea.getId();
        }
    }

    /**
     * Activates the passed Area and loads its fragment
     */
    private boolean activateArea(@NonNull AbstractArea area, @Nullable Bundle extras, boolean mainContent, @NonNull NavigationManager.FRAGMENT_ANIMATION fragmentAnimation) {
        // Without a church no area can be matched, and the previous id is left untouched.
        if (this.mChurch == null) {
            return false;
        }

        // Runs before the checks below, so previouslySelectedAreaId now holds the area on screen,
        // and selecting that same area again counts as a repeat.
        savePreviouslySelectedAreaId();

        // Close drawer
        drawerHelper.closeDrawer();

        // An area that is not in the church's list returns false, after the drawer has already
        // been closed.
        int indexOf = this.mChurch.getAreas().indexOf(area);
        if (indexOf == -1) {
            return false;
        }

        // Activate it
        AbstractArea.FragmentProviderArea fragmentProviderArea = null;
        // For main content, re-selecting the area on screen yields no fragment. An optional
        // provider yields one only when hasFragment is true, and a plain provider always does.
        if (mainContent) {
            // If the previous selected area is the same as this one
            if (area.getId().equals(previouslySelectedAreaId)) {
                fragmentProviderArea = null;
            } else {
                if (area instanceof AbstractArea.OptionalFragmentProviderArea) {
                    // If this is an optional fragment provider
                    fragmentProviderArea = ((AbstractArea.OptionalFragmentProviderArea) area).hasFragment() ? (AbstractArea.FragmentProviderArea) area : null;
                } else if (area instanceof AbstractArea.FragmentProviderArea) {
                    fragmentProviderArea = (AbstractArea.FragmentProviderArea) area;
                }
            }

        } else {
            // For details, the area builds a provider from the extras. Areas without detail
            // support leave it null.
            if (area instanceof AbstractFeedArea.ItemDetailFragmentProvider) {
                fragmentProviderArea = ((AbstractFeedArea.ItemDetailFragmentProvider) area).getItemDetailFragmentProvider(extras);
            }
        }

        if (fragmentProviderArea != null) {
            setArea(area);
            // The first-level flag is true only when the area is first-level and this is main
            // content, so item details always pass false.
            mNavigationManager.showMainContentFragment(fragmentProviderArea, extras, area.isFirstLevelMenu() && mainContent, area.getId(), fragmentAnimation);
            return true;
        } else if (!area.getId().equals(previouslySelectedAreaId)) {
            area.activate(this, extras);
        }

        // Returns true only when a fragment was handed to the NavigationManager.
        return false;
    }

    /**
     * After login notification handler
     */
    public void afterSuccessfulLogin(@Nullable Bundle extras) {
        // Extras may be null. Without an area id, the sheet is simply closed.
        String areaId = extras != null ? extras.getString(XTRA_AFTER_LOGIN) : null;
        if( areaId != null ) {
            // Close login
            this.closeUserBottomSheet();
            // The sheet is closed first, then the area named in the extras opens with a
            // right-to-left transition.
            selectRightSubArea(mChurch.getAreaById(areaId), null);
        } else {
            this.closeUserBottomSheet();
        }
    }

    /**
     * The checks run once, and only when a church is loaded and the screen is resumed. Both
     * setChurchUI and onResume call this, so whichever of the two comes last triggers it.
     */
    public void afterInitializationChecks() {
        if (!initializationDone && isActivityResumed() && mChurch != null) {
            initializationDone = true;
            mApplication.getSettingsUtils().checkNotificationGroupsUpdated(this, getIntent());
            AlertsNotificationUtils.INSTANCE.processAlertNotification(this, getIntent());
        }
    }

    @Override
    public void setupDisplayHomeUp() {
        // Assigns the MenuDrawer
        drawerHelper.setupDisplayHomeUp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Switch to the other Church if the intent is for a different one
        String otherChurchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID");
        // Only a non-empty church id that differs from the current one switches churches. This
        // screen then finishes, and because isFinishing is true, the alert processing below is
        // skipped.
        if (this.mChurchId != null && otherChurchId != null &&
                !otherChurchId.isEmpty() && !this.mChurchId.equals(otherChurchId)) {
            Church church = ChurchRepository.createChurch(otherChurchId);
            goChurch(this, church);
            finish();
        }

        // Check Auth intent
        IdentityRegistry.INSTANCE.processIntentFromChurchActivity(this, intent);

        // An alert notification tapped while this screen is kept (it is singleTask) comes here, not to a new screen
        if (!isFinishing()) {
            AlertsNotificationUtils.INSTANCE.processAlertNotification(this, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A screen that is already finishing, such as after a church switch, skips receiver
        // registration and the connection check.
        if (!this.isFinishing()) {
            // Register Badgets Reveiver
            IntentFilter filter = new IntentFilter("com.vallenor.BROADCAST_NEW_BADGET_ACTION");
            // Paired with the unregister call in onStop.
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastBadgetsReceiver, filter);
            if (!ContextExKt.isOnline(this) && !noConnectionAlertShown) {
                noConnectionAlertShown = true;
                warningToast(R.string.warning_no_connection);
            }
        }
    }

    /**
     * Removes the badge receiver registered in onStart before the superclass stops the screen.
     */
    @Override
    public void onStop() {
        // Unregister Badgets Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastBadgetsReceiver);

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to the drawer helper after the superclass has handled it.
        drawerHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Pass the event to the drawer
        if (drawerHelper.onOptionsItemSelected(item)) {
            // The drawer helper gets the item first. If it consumes the item, the superclass
            // handling is skipped.
            return true;
        }

        // Super
        return super.onOptionsItemSelected(item);
    }

    /**
     * State is written only when a church is loaded. Otherwise a recreated screen starts from its
     * defaults.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (mChurch != null) {
            outState.putString(STATE_SELECTED_AREA, this.stateSelectedAreaId);
            // initializationDone is saved under the multicampus key.
            outState.putBoolean(STATE_INITIALIZED_MUTICAMPUS, this.initializationDone);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Lets the drawer helper finish its setup once the superclass has completed post-create.
        drawerHelper.onPostCreate();
    }

    /**
     * Returns true when the last fragment in the manager's list is the auth container and the one
     * just before it is GroupsFragment or AppsChatRoomFragment, compared by simple class name. For
     * example, any fragment followed by GroupsFragment and then THubAuthContainerFlowFragment
     * gives true. A list with a single fragment gives false.
     */
    public Boolean checkAuthFlowExitScenario() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 1 && fragments.get(fragments.size() - 1) instanceof THubAuthContainerFlowFragment) {
            String fragmentName = fragments.get(fragments.size() - 2).getClass().getSimpleName();
            if (GroupsFragment.class.getSimpleName().equals(fragmentName) || AppsChatRoomFragment.class.getSimpleName().equals(fragmentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back is offered in this order: the pending-request panel, then the bottom sheet when it is
     * not hidden, otherwise the drawer, and finally the platform.
     */
    @Override
    public void onBackPressed() {
        // Try to handle onBackPressed in the Pending Request flow
        if (PendingRequestsFragment.Companion.onBackPressed()) {
            return;
        }

        // While the sheet is visible, the drawer is not asked about Back.
        if( this.userBottomSheetBehavior != null && this.userBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            if( this.userBottomSheetOnBackPressed() ) {
                return;
            }
        } else if( drawerHelper.onBackPressed() ) {
            // Try to handle onBackPressed in the Drawers
            return;
        }

        // Super
        super.onBackPressed();
    }

    /**
     * Returns true whenever the sheet is not hidden, so a visible sheet always consumes Back.
     */
    public boolean userBottomSheetOnBackPressed() {
        if(this.userBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN ) {
            BOTTOM_SHEET_TYPE bottomSheetType = null;
            Fragment fragment = null;
            // The first type, in declaration order, whose name tags a fragment decides how Back
            // behaves.
            for (BOTTOM_SHEET_TYPE bs : BOTTOM_SHEET_TYPE.values()) {
                fragment = this.getSupportFragmentManager().findFragmentByTag(bs.name());
                if (fragment != null) {
                    bottomSheetType = bs;
                    break;
                }
            }
            if (fragment != null) {
                // A fragment that is an AbstractFragment may handle Back itself. Only when it
                // returns false, or when it is not an AbstractFragment, does the sheet close or
                // pop.
                if (!(fragment instanceof AbstractFragment) || !((AbstractFragment) fragment).onBackPressed()) {
                    if (bottomSheetType.closeBottomSheetOnBackPressed) {
                        this.closeUserBottomSheet();
                    } else {
                        // For example, a USER_PROFILE fragment that does not consume Back pops the
                        // back stack and leaves the sheet open.
                        getSupportFragmentManager().popBackStack();
                    }
                }
            } else {
                // When no tagged fragment is found, the sheet is simply hidden.
                this.closeUserBottomSheet();
            }
            return true;
        }
        return false;
    }

    public void closeUserBottomSheet() {
        binding.churchActivitySmokeScreen.setVisibility(View.GONE);
        // Hiding the sheet triggers bottomSheetCallback, which tears down its content. The overlay
        // is hidden one line earlier so it disappears without waiting for the callback.
        this.userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public UserInformationDrawerHelper getUserInformationDrawerHelper() {
        return this.drawerHelper;
    }

    /**
     * Opens my details in the drawer
     */
    public void openUserProfileMyDetails(@Nullable Bundle extras) {
        // The extras are passed to the new fragment, and showInDrawer then adds the left-drawer
        // flag to them.
        showInDrawer(UserInformationDetailFragment.Companion.newInstance(extras));
    }

    public void openDeleteAccountFlowContinued(@Nullable Bundle extras) {
        // Details are placed in the drawer first, so the delete flow is added on top of them.
        openUserProfileMyDetails(extras);
        showInDrawer(DeleteUserAccountContainerFlowFragment.Companion.newInstance(extras));
    }

    public void openDeleteAccountFlowFromStart(@Nullable Bundle extras) {
        // Opens draggable but flat and leaves the drawer open. Because switchBottomSheetCorners
        // runs last, no grapple shows.
        openUserBottomSheet(DeleteUserAccountContainerFlowFragment.Companion.newInstanceForStartFlow(this, extras), BOTTOM_SHEET_TYPE.DELETE_FLOW, false, true, false, false);
    }

    /**
     * Opens the THub authentication flow starting with sign in.
     */
    public void openTHubAuthFlow(@Nullable Bundle extras) {
        // Defaults to the sign-in variant of the auth container.
        openTHubAuthFlow(extras, true);
    }

    /**
     * Opens the THub authentication flow.
     * @param useLoginFlow is the fragment for LoginFragment or for SignUp fragment
     */
    public void openTHubAuthFlow(@Nullable Bundle extras, Boolean useLoginFlow) {
        // Opens the sign-in or sign-up container, draggable and with rounded corners, and leaves
        // the drawer open when the sheet expands.
        openUserBottomSheet(
                Boolean.TRUE.equals(useLoginFlow) ?
                        THubAuthContainerFlowFragment.Companion.newInstanceForSignIn(this, extras) :
                        THubAuthContainerFlowFragment.Companion.newInstance(extras),
                BOTTOM_SHEET_TYPE.THUB_AUTH_FLOW,
                false,
                true,
                false,
                true);
        this.userBottomSheetBehavior.setDraggable(true);
    }

    public void openTHubSignUpUploadProfileImage(@Nullable Bundle extras) {
        // Replaces the sheet content directly, bypassing openUserBottomSheet, so the held
        // fragment, corners and expansion state stay as they were.
        setBottomSheetFragment(UploadProfilePhotoFragment.Companion.newInstance(extras), BOTTOM_SHEET_TYPE.THUB_AUTH_FLOW, false);
        this.userBottomSheetBehavior.setDraggable(true);
    }

    public void openForgotPassword(@Nullable Bundle extras) {
        // A null type means no transition is set for this replacement.
        setBottomSheetFragment(ForgotPasswordFragment.Companion.newInstance(extras), null, false);
        this.userBottomSheetBehavior.setDraggable(true);
    }

    public void openUserBottomSheet(@NonNull Fragment authenticationFragment, @Nullable BOTTOM_SHEET_TYPE bottomSheetType, boolean addToBackStack, boolean draggable) {
        // This shorter form closes the drawer on expansion and uses flat corners.
        openUserBottomSheet(authenticationFragment, bottomSheetType, addToBackStack, draggable, true, false);
    }

    /**
     * The fragment currently held for the sheet. It is cleared when the sheet hides so that the
     * next open starts fresh.
     */
    private Fragment autheticationFragment = null;

    public void openUserBottomSheet(@NonNull Fragment authenticationFragment, @Nullable BOTTOM_SHEET_TYPE bottomSheetType, boolean addToBackStack, boolean draggable, boolean hideDrawerPanel, boolean roundedCorners) {
        // The held fragment is kept when the new one is an instance of its class and has equal
        // arguments, and the new fragment is then dropped, so reopening the same flow keeps its
        // state. Any other fragment replaces the held one.
        if( this.autheticationFragment == null ||
                (!this.autheticationFragment.getClass().isInstance(authenticationFragment) ||
                !KotlinUtils.Companion.equalBundles(this.autheticationFragment.getArguments(), authenticationFragment.getArguments()))) {
            this.autheticationFragment = authenticationFragment;
        }

        // A held fragment that is still added is not placed again. A new fragment, or one removed
        // since, goes through setBottomSheetFragment.
        if(!this.autheticationFragment.isAdded()) {
            setBottomSheetFragment(this.autheticationFragment, bottomSheetType, addToBackStack);
        }
        makeBottomSheetDraggable(draggable);
        switchBottomSheetCorners(roundedCorners);

        // Expansion, and the optional drawer close, happen only when the sheet is not already
        // expanded.
        if (this.userBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            this.userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (hideDrawerPanel) {
                drawerHelper.closeDrawer();
            }
        }
    }

    public void setBottomSheetFragment(@NonNull Fragment fragment, @Nullable BOTTOM_SHEET_TYPE bottomSheetType, boolean addToBackStack) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Custom animations are set before replace, since they apply only to operations added
        // after them.
        if(bottomSheetType != null) {
            bottomSheetType.animation.setCustomAnimations(transaction);
        }
        transaction.replace(R.id.authentication_content, fragment, null);
        // commit runs asynchronously and throws if the activity state has already been saved.
        transaction.commit();
    }

    @Override
    protected void setChurchUI() {
        super.setChurchUI();

        // Initialize the UI once the church has been loaded
        if (mChurch != null && !mChurch.isLoading() && !uiInitialized) {
            // The flag is set before the multicampus check. If the members dialog opens and the
            // method returns early, a later call will not repeat this setup.
            uiInitialized = true;

            // Hide spinner
            binding.waitSpinner.setVisibility(View.GONE);

            // Setup slide menu and bottom menu
            drawerHelper.setChurch(mChurch);

            bottonMenuHelper.setChurch(mChurch);

            // Until a campus is chosen, the members dialog is shown instead of the audio sync,
            // menu refresh, spinner setup and initialization checks.
            if (!mChurch.isInitializedMulticampus()) {
                mApplication.getMultiCampusUtils().openMembersDialog(this, mChurch, false);
                return;
            }

            // Setup AudioPlayerHelper in the ChurchApplication
            mApplication.syncAudioPlayer(this);

            // If menu items are affected by the User authentication
            invalidateOptionsMenu();

            // Prepares the sign-in loading spinner in its layout with its message.
            setupSpinner(binding.churchActivityWaitSpinnerLayout, R.string.activity_user_signin_loading_spinner_message);

            // Perform initialization
            afterInitializationChecks();
        }
    }

    /**
     * Setup the initial Area
     */
    @Override
    protected boolean restoreArea() {
        // We must have a Church
        if (mChurch == null) {
            // With no church loaded, no area is restored.
            return false;
        } else if (!mChurch.isOnline()) {
            // Church is not online
            mApplication.showChurchOfflineDialog(this);
            // An offline church shows a dialog and leaves no area selected.
            return false;
        }

        // Check that Church has been initialized and user has selected a campus
        if (!mChurch.isInitializedMulticampus()) {
            // No area is restored until a campus has been chosen.
            return false;
        }

        // Select saved state Area
        if (stateSelectedAreaId != null) {
            // The saved area id is tried first. If it no longer resolves, the superclass choice is
            // tried, and then the home area.
            if (selectArea(stateSelectedAreaId)) {
                return true;
            }
        }

        // Select initial Area
        if (!super.restoreArea()) {
            // Select Home by default
            return selectArea(mChurch.getHomeAreaId());
        }

        return true;
    }

    /**
     * Returns true whenever the id resolves to an area in the loaded church, even if activateArea
     * ends up showing nothing.
     */
    @Override
    public boolean selectArea(String areaId) {
        if( this.mChurch != null ) {
            AbstractArea area = this.mChurch.getAreaById(areaId);
            if (area != null) {
                this.selectFirstLevelArea(area, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows item in main content
     */
    public boolean selectArea(@NonNull AbstractArea area, @Nullable Bundle extras) {
        // Main content with no transition, the same as selectFirstLevelArea.
        return activateArea(area, extras, true, NavigationManager.FRAGMENT_ANIMATION.NONE);
    }

    /**
     * Shows first level menu fragment
     */
    public boolean selectFirstLevelArea(@NonNull AbstractArea area, @Nullable Bundle extras) {
        // Main content with no transition. The first-level flag comes from the area itself inside
        // activateArea.
        return activateArea(area, extras, true, NavigationManager.FRAGMENT_ANIMATION.NONE);
    }

    /**
     * Shows first level menu fragment from Bottom
     */
    public boolean selectFirstLevelAreaFromBottom(@NonNull AbstractArea area, @Nullable Bundle extras) {
        // Also uses no transition, so its effect matches selectFirstLevelArea.
        return activateArea(area, extras, true, NavigationManager.FRAGMENT_ANIMATION.NONE);
    }

    /**
     * RightSubs are shown in main content and selected with right to left main content (SubArea) transition
     */
    public boolean selectRightSubArea(@NonNull AbstractArea area, @Nullable Bundle extras) {
        // Main content with a right-to-left transition.
        return activateArea(area, extras, true, NavigationManager.FRAGMENT_ANIMATION.RIGHT);
    }

    /**
     * Shows the fragment in main content activating a container area with a top transition.
     */
    public boolean selectTopSubArea(@NonNull AbstractArea area, @Nullable Bundle extras) {
        // Main content with a top transition.
        return activateArea(area, extras, true, NavigationManager.FRAGMENT_ANIMATION.TOP);
    }

    /**
     * Shows selected item detail fragment in main content.
     */
    public boolean selectAreaItem(@NonNull AbstractArea area, @NonNull Entry item, @Nullable Bundle extras) {
        // Passes mainContent as false, so the area's detail provider builds the fragment from the
        // extras alone.
        return activateArea(area, extras, false, NavigationManager.FRAGMENT_ANIMATION.RIGHT);
    }

    public void addEventToCalendar(@NonNull Event event) {
        try {
            // An ACTION_INSERT intent on the events URI asks a calendar app to show a prefilled
            // event for the user to save.
            Intent i = new Intent(Intent.ACTION_INSERT)
                    .setData(Events.CONTENT_URI)
                    .putExtra(Events.TITLE, event.getTitle())
                    .putExtra(Events.DESCRIPTION, event.getContentOrSummary());
            // The church email is added only when it is not blank.
            if (StringUtils.isNotBlank(event.getChurch().getEmail())) {
                i.putExtra(Intent.EXTRA_EMAIL, event.getChurch().getEmail());
            }
            // All-day events set ALL_DAY and send no end time. Other events send the end's getTime
            // value.
            if (event.isAllDay()) {
                i.putExtra(Events.ALL_DAY, true);
            } else {
                i.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd().getTime());
            }
            // For home-location events, the church's first address line is used when present.
            // Otherwise the event's own address is used, if it has one.
            if (event.isHomeLocation() && StringUtils.isNotBlank(event.getChurch().getAddress1())) {
                i.putExtra(Events.EVENT_LOCATION, event.getChurch().getAddress1());
            } else if (StringUtils.isNotBlank(event.getAddress())) {
                i.putExtra(Events.EVENT_LOCATION, event.getAddress());
            }

            i.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStart().getTime());

            // Any failure here, such as no app being able to handle the intent, is only logged.
            startActivity(i);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public void refreshChurch() {
        // Marks the refresh so that setChurch, on the next delivery, either restarts with the
        // newer church or reports that nothing changed.
        this.refreshing = true;
        this.churchViewModel.refreshChurch();
    }

    @Override
    public void setChurch(Church church) {
        // A null church is passed straight to the superclass.
        if( church != null ) {
            // While the loaded church has no campus chosen, every incoming church is dropped and
            // the members dialog opens again.
            if (this.mChurch != null && !this.mChurch.isInitializedMulticampus()) {
                mApplication.getMultiCampusUtils().openMembersDialog(this, church, false);
                return;
            }

            if( this.shouldChurchUpdate(church) ) {
                // Both flags are computed before super.setChurch replaces mChurch. With no
                // previous church, updateChurch is always true. Otherwise it compares the new
                // updated time with mChurchLastUpdated.
                boolean firstChurch = this.mChurch == null;
                boolean updateChurch = firstChurch || church.getUpdated().getTime() > mChurchLastUpdated;

                super.setChurch(church);

                if( firstChurch ) {
                    // The areas and their fragments are built only for the first church this
                    // screen receives.
                    if(updateChurch) {
                        // Prepare church areas and fragments
                        mApplication.getChurchAreaBuilder().afterChurchUpdated(this.mChurch);
                    }
                } else if(this.refreshing) {
                    // On a manual refresh that brought a newer church, the view models are cleared
                    // and goChurch opens the church again.
                    this.getViewModelStore().clear();
                    Snackbar.make(getRootLayout(), R.string.church_updated_snack_message, Snackbar.LENGTH_LONG).show();
                    this.refreshing = false;
                    goChurch(this, church);
                }
            } else if(this.refreshing) {
                // When shouldChurchUpdate says no, a pending refresh ends with a not-updated
                // message.
                Snackbar.make(getRootLayout(), R.string.church_not_updated_snack_message, Snackbar.LENGTH_LONG).show();
                this.refreshing = false;
            }
        } else {
            super.setChurch(church);
        }
    }

    /**
     * Shares the entry using the title and text matching its type
     */
    public void shareEntry(@NonNull RecentEntry entry) {
        int titleResId;
        int contentResId;
        // Each entry type maps to its own title and text resources.
        if (entry instanceof InstagramPost) {
            titleResId = R.string.fragment_home_activity_share_instagram_title;
            contentResId = R.string.fragment_home_activity_share_instagram_content_text;
        } else if (entry instanceof FacebookPost) {
            titleResId = R.string.fragment_home_activity_share_facebook_title;
            contentResId = R.string.fragment_home_activity_share_facebook_content_text;
        } else if (entry instanceof Tweet) {
            titleResId = R.string.fragment_home_activity_share_tweeter_title;
            contentResId = R.string.fragment_home_activity_share_tweeter_content_text;
        } else if (entry instanceof PodCast) {
            titleResId = R.string.fragment_home_activity_share_podcast_title;
            contentResId = R.string.fragment_home_activity_share_podcast_content_text;
        } else if (entry instanceof BlogEntry) {
            titleResId = R.string.fragment_home_activity_share_blog_title;
            contentResId = R.string.fragment_home_activity_share_blog_content_text;
        } else {
            titleResId = 0;
            contentResId = 0;
        }
        String contentOrSummary = entry.getContentOrSummary();
        String title = getString(titleResId);
        // The text resource is formatted with the entry's title, its content or summary, and its
        // alternate URL, in that order.
        String text = getString(contentResId, entry.getTitle(), contentOrSummary, entry.getAlternateURL());
        new ShareHelper(this, title, text).share();
    }

    public void showInDrawer(@NonNull Fragment fragment) {
        // Existing arguments are copied into a new bundle so they survive alongside the
        // left-drawer flag.
        Bundle bundle = new Bundle();
        if(fragment.getArguments() != null) {
            bundle.putAll(fragment.getArguments());
        }
        bundle.putBoolean(DrawerFragmentInterface.XTRA_OPEN_IN_LEFT_DRAWER, true);
        fragment.setArguments(bundle);
        // The flag is set before the fragment is handed to the drawer helper.
        drawerHelper.addFragment(fragment);
    }

    /**
     * Shows the menu view at once. showBottomMenu(boolean) instead goes through the helper with
     * the animate choice.
     */
    public void showBottomMenu() {
        binding.menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBottomMenu(boolean animate) {
        bottonMenuHelper.showMenu(animate);
    }

    /**
     * Hides the menu view at once.
     */
    public void hideBottomMenu() {
        binding.menu.setVisibility(View.GONE);
    }

    public int getCurrentAreaIndex() {
        // Returns -1 when no church or no current area is set, or when the current area is not in
        // the church's list.
        return this.mChurch != null && this.getCurrentArea() != null ? this.mChurch.getAreas().indexOf(this.getCurrentArea()) : -1;
    }

    @Override
    public void setArea(@NonNull AbstractArea area) {
        boolean updateTitle = false;
        // The title changes only when the area differs from the current one and supplies a
        // fragment, meaning either an optional provider with hasFragment true or a plain fragment
        // provider.
        if( this.getCurrentArea() != area) {
            boolean isFragmentProvider = (area instanceof AbstractArea.OptionalFragmentProviderArea && ((AbstractArea.OptionalFragmentProviderArea)area).hasFragment()) ||
                    !(area instanceof AbstractArea.OptionalFragmentProviderArea) && area instanceof AbstractArea.FragmentProviderArea;
            if(isFragmentProvider) {
                updateTitle = true;
            }
        }

        // Save current area before updating the new current
        savePreviouslySelectedAreaId();

        // Save new state ID
        this.stateSelectedAreaId = area.getId();

        // Update the current area information
        super.setArea(area);

        // Update title
        if(updateTitle) {
            // An area that only acts on its own keeps the previous title.
            setTitle(area);
        }

        // Highlight the menu buttons
        this.bottonMenuHelper.highlightArea(area);

    }

    /**
     * Invalidates the Drawer Menu
     */
    public void invalidateDrawerMenu() {
        drawerHelper.invalidateMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the one-time checks here if the church arrived while the screen was not yet
        // resumed.
        afterInitializationChecks();
        // Once a church is loaded, the launch intent is passed to IdentityRegistry on every
        // resume.
        if (this.mChurch != null) {
            IdentityRegistry.INSTANCE.processIntentFromChurchActivity(this, getIntent());
        }
    }
}
