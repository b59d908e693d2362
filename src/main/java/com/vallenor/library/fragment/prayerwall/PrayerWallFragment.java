/*
 * Shows the prayer wall list and lets the user post a new prayer request from a form that opens
 * out of a floating button. Tapping the button clears and opens the form, with the author field
 * filled from the name saved for this church. Text watchers on the title and details fields keep
 * bits in validationState, and updateSendButtonState enables the send button only when both bits
 * are set. Sending checks connectivity, validates the trimmed fields and saves the author name. It
 * then runs SubmitNewPostAsyncTask, which posts off the UI thread, shows or hides the spinner, and
 * reports the outcome in a Snackbar.
 */
package com.vallenor.library.fragment.prayerwall;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.fragment.TwoPanelChurchFragment;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

/**
 * The fragment handles clicks from both the floating new-post button and the send button, which it
 * tells apart by view id in onClick.
 */
public class PrayerWallFragment extends
        AbstractPullToRefreshListAreaFragment<PrayRequest, PrayerWallArea, TwoPanelChurchFragment, PayerWallHolder> implements View.OnClickListener {

    /*
        This is the Prayer Wall List Fragment
     */
    
    private static final String TAG = PrayerWallFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    // bits of validationState set when the matching field is not blank
    private static final int TITLE_MASK = 1;
    /**
     * Only these two bits exist, so a value of 3 means both title and details hold text. The
     * author field has no bit and never blocks sending.
     */
    private static final int DETAIL_MASK = 2;

    /**
     * Holds the field that last gained focus and is cleared when that same field loses focus. Only
     * onFocusListener writes it.
     */
    private EditText currentView;
    private FloatingActionButton addPostButton;

    private TextInputLayout titleView;
    private TextInputLayout authorNameView;
    private TextInputLayout detailsView;
    private View waitSpinner;
    private MaterialButton sendButton;

    /**
     * Starts at 0, so the send button begins disabled until the user types both a title and
     * details.
     */
    private int validationState = 0;

    /**
     * The bundle is stored as the fragment arguments, so the base classes read it the usual way.
     */
    public static PrayerWallFragment newInstance(Bundle args) {
        final PrayerWallFragment f = new PrayerWallFragment();
        f.setArguments(args);
        return f;
    }

    // Link view and Touch UI 
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Add Post Button
        addPostButton = view.findViewById(R.id.new_post_button);
        // The fragment handles the button's clicks itself; onClick opens the form when it sees the
        // new_post_button id.
        addPostButton.setOnClickListener(this);
        addPostButton.setBackgroundTintList(ColorStateList.valueOf(church.getThemeColor()));

        titleView = view.findViewById(R.id.prayerwallTitle);
        authorNameView = view.findViewById(R.id.prayerwallAuthor);
        detailsView = view.findViewById(R.id.prayerwallDetails);

        titleView.setOnFocusChangeListener(onFocusListener);
        authorNameView.setOnFocusChangeListener(onFocusListener);
        detailsView.setOnFocusChangeListener(onFocusListener);

        // The author field gets no watcher, so its contents never affect whether sending is
        // allowed.
        titleView.getEditText().addTextChangedListener(new MyTextWatcher(TITLE_MASK));
        detailsView.getEditText().addTextChangedListener(new MyTextWatcher(DETAIL_MASK));

        sendButton = view.findViewById(R.id.sendPostButton);
        sendButton.setOnClickListener(this);

        waitSpinner = view.findViewById(R.id.waitSpinner);

        // Called once here so the send button shows its disabled grey style before any text event
        // fires.
        updateSendButtonState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the fragment stops, so an open form does not leave it
        // showing on the next screen.
        Utils.hideSoftKeyboard(activity);
    }

    /**
     * Posts a new request off the UI thread. It expects execute arguments in the order title,
     * author, details and returns whether the post succeeded.
     */
    private class SubmitNewPostAsyncTask extends
            AsyncTask<String, Void, Boolean> {
        private final WeakReference<PrayerWallFragment> fragmentRef;

        public SubmitNewPostAsyncTask(PrayerWallFragment f) {
            this.fragmentRef = new WeakReference<>(f);
        }

        @Override
        protected void onPreExecute() {
            PrayerWallFragment f = fragmentRef.get();
            f.waitSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean ok = true;
            String title = params[0];
            String author = params[1];
            String details = params[2];
            try {
                PrayerWallFragment f = fragmentRef.get();
                // The result is whatever postPrayRequest returns. Any exception is logged and
                // turned into false, so onPostExecute shows the network error in both cases.
                ok = f.app.getPrayerWallUtils().postPrayRequest(f.church, title, author, details);
            } catch (Exception e) {
                Log.w(TAG, "Error in submitting the new pray request", e);
                ok = false;
            }
            return Boolean.valueOf(ok);
        }

        @Override
        protected void onPostExecute(final Boolean ok) {
            PrayerWallFragment f = fragmentRef.get();
            // The weak reference is checked again here, because the background work can finish
            // after the fragment is gone. In that case nothing is touched.
            if (f != null) { // the fragment is still there
                // wait spinner stop
                f.waitSpinner.setVisibility(View.GONE);

                // On success the form collapses. The thank-you Snackbar appears only for churches
                // that moderate new posts, since without moderation the task returns right after
                // collapsing.
                if (ok) {
                    // close the edition window
                    f.addPostButton.setExpanded(false);

                    // do no show a submission confirmation window if no
                    // moderation is needed
                    if (!f.church.isModerateNewPrayerWallPosts()) {
                        return;
                    }

                    Snackbar.make(((ChurchActivity) f.activity).getRootLayout(),R.string.prayerwall_post_edit_thank_you,
                            Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(((ChurchActivity) f.activity).getRootLayout(),R.string.prayerwall_post_edit_error_network,
                            Snackbar.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // If the task is cancelled, only the spinner is hidden, and only while the fragment is
            // still reachable.
            super.onCancelled();
            PrayerWallFragment f = fragmentRef.get();
            if (f != null) {
                f.waitSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tracks which field has focus. Losing focus clears currentView only if it still points at
     * that view, so a focus change that has already moved on is kept.
     */
    private final View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                currentView = (EditText) v;
            } else {
                if (currentView == v) {
                    currentView = null;
                }
            }
        }
    };

    /**
     * Each watcher owns one bit of validationState. After every edit it sets or clears that bit
     * and then refreshes the send button.
     */
    private class MyTextWatcher implements TextWatcher {

        private final int mask;

        public MyTextWatcher(int mask) {
            this.mask = mask;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A blank check rather than an empty check is used, so typing only spaces clears the
            // bit just as deleting everything does.
            if (StringUtils.isNotBlank(s.toString())) {
                validationState |= this.mask;
            } else {
                validationState &= ~this.mask;
            }
            updateSendButtonState();
        }
    }

    /**
     * Reads validationState to enable or disable the send button. For example, a title alone gives
     * 1 and stays disabled, adding details gives 3 and enables, and clearing the title drops back
     * to 2.
     */
    public void updateSendButtonState() {

            boolean enabled = validationState == 3;

        if (enabled) {
            // When enabled, the button takes the church's theme styling through the activity's
            // theme helper.
            activity.getThemeHelper().setChurchMaterialButtonTheme(sendButton);
        } else {
            int color = getResources()
                    .getColor(R.color.lightGray);
            // Picks between two fixed text and icon colours depending on whether the grey
            // background counts as dark, so the label stays readable.
            int fontColor = (ColorUtil.isDarkColor(color)) ? -1 : -16777216;
            sendButton.setBackgroundTintList(ColorStateList.valueOf(color));
            sendButton.setTextColor(fontColor);
            sendButton.setIconTint(ColorStateList.valueOf(fontColor));
        }
        // The enabled flag is applied after the styling in both branches, so the look and the
        // clickability always match.
        sendButton.setEnabled(enabled);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pulllist_pw_fab;
    }

    @Override
    protected ChurchPrayRequestAdapter createAdapter(final Bundle args) {
        // The adapter gets this fragment, so rows can reach it.
        return new ChurchPrayRequestAdapter(this);
    }

    @Override
    public boolean onBackPressed() {
        // If the form is open, Back hides the keyboard, collapses the form and consumes the event.
        // Otherwise it falls through to the base class.
        if (this.addPostButton.isExpanded()) {
            Utils.hideSoftKeyboard(this.activity);
            this.addPostButton.setExpanded(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_post_button) {
            // Setting the texts fires the watchers, so the title and details bits are cleared and
            // the send button resets to disabled before the form opens.
            titleView.getEditText().setText("");
            // The author is prefilled from the name saved for this church's id, which
            // submitNewPost stores.
            authorNameView.getEditText().setText(PrayerWallArea.getUsername(church.getId()));
            detailsView.getEditText().setText("");
            addPostButton.setExpanded(true);
        } else if (id == R.id.sendPostButton){
            submitNewPost();
        }
    }

    private void submitNewPost() {
        // When offline, only a multi-line Snackbar is shown. The form stays open and nothing is
        // sent.
        if (!DeviceUtil.isOnline(this.app)) {
            Snackbar snackbar = Snackbar.make(this.activity.getRootLayout(),
                    R.string.error_no_connection, Snackbar.LENGTH_LONG);
            // allow the text to span several lines
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                    .setSingleLine(false);
            snackbar.show();

        } else {
            String title = titleView.getEditText().getText().toString().trim();
            String author = authorNameView.getEditText().getText().toString().trim();
            String details = detailsView.getEditText().getText().toString().trim();
            // The name is saved before validation, so it is remembered even when the title or
            // details check then fails.
            if (StringUtils.isNotBlank(author)) {
                PrayerWallArea.setUsername(church.getId(), author);
            }
            // Both checks run before deciding, so missing title and missing details errors can
            // appear together.
            boolean invalid = false;
            if (title.isEmpty()) {
                titleView.setError(getString(R.string.prayerwall_post_edit_validation_error_no_title));
                invalid=true;
            }
            if (details.isEmpty()) {
                detailsView.setError(getString(R.string.prayerwall_post_edit_validation_error_no_details));
                invalid = true;
            }
            // The task is started only when both trimmed fields are non-empty, after the keyboard
            // is hidden.
            if (!invalid) {
                Utils.hideSoftKeyboard(activity);
                new SubmitNewPostAsyncTask(PrayerWallFragment.this)
                        .execute(title, author, details);
            }
        }
    }

}
