/*
 * Shows one prayer request in detail: author initial, title, date, linked HTML body, praying count
 * and its comments. It also offers a "commit to pray" button and a sheet for writing a comment.
 * readArguments resolves the area and entry from the argument ids, onCreateView builds and themes
 * the binding, and onItemSelected fills the views for the chosen request and resets the comment
 * sheet. The commit button's listener comes from PrayerWallUtils and reports back through
 * mCommitResult, which updates the count and switches the button to its committed state. Comments
 * are sent by CommentAsyncTask, and a one-bit validationState keeps the send button disabled while
 * the comment is blank.
 */
package com.vallenor.library.fragment.prayerwall;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.PrayerWallPostDetailBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

/**
 * Fragment showing one item in the PrayerWall's list.
 */
public class PrayerWallPostFragment extends
        AbstractItemChurchFragment<PrayRequest, PrayerWallArea, ChurchActivity> implements View.OnClickListener {
    private static final String TAG = PrayerWallPostFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * This is the only bit in validationState, so sending is enabled exactly when the value is 1,
     * meaning the comment is not blank.
     */
    private static final int COMMENT_MASK = 1;

    /**
     * Set by readArguments or onItemSelected. It is returned by getSelectedItem, read by
     * setComments, and captured by each CommentAsyncTask when it is built.
     */
    private PrayRequest mPrayRequest;
    /**
     * Assigned at the start of onCreateView. The commit listeners and the comment task call
     * through it, so it must be set before either runs.
     */
    private PrayerWallUtils mPrayerWallUtils;

    /**
     * A font glyph icon that onCreateView draws at the left of the commit button, tinted with the
     * church colour filter.
     */
    private final Icon commitToPrayIcon = new Icon(
            Icon.TYPE.FONTAWESOME_FONT,
            0xf164);

    private EditText currentView;
    private TextInputLayout commentView;

    private View waitSpinner;
    private MaterialButton sendButton;
    private int validationState = 0;


    /**
     * Created in onCreateView. Every later view access, including the callback and the task, goes
     * through it.
     */
    private PrayerWallPostDetailBinding binding;

    /**
     * Receives the outcome of a commit-to-pray click. On success it returns early unless
     * AbstractFragment.isLiveFragment accepts this fragment, so views are not touched after the
     * screen is gone.
     */
    private final PrayerWallUtils.CommitToPrayResult mCommitResult =
            new PrayerWallUtils.CommitToPrayResult() {

                @Override
                public void sucess(final int prayCount) {
                    // check that we are not dead
                    if (!AbstractFragment.isLiveFragment(PrayerWallPostFragment.this)) {
                        return;
                    }

                    // refresh the praying count displayed in the header
                    binding.prayerwallPrayCount.setText(activity.getString(
                            R.string.prayerwall_post_praying_format, Integer.valueOf(prayCount)));

                    // switch the button to the "committed to pray" state
                    setAlreadyCommitted();
                }

                @Override
                public void error() {

                }
            };

    /**
     * Also turns on the options menu for this fragment.
     */
    public static PrayerWallPostFragment newInstance(Bundle args) {
        final PrayerWallPostFragment f = new PrayerWallPostFragment();
        f.setArguments(args);
        f.setHasOptionsMenu(true);
        return f;
    }

    /**
     * Swaps both the click listener, for the one PrayerWallUtils gives for already-committed
     * posts, and the label. It is used by the success callback and by onItemSelected for posts
     * already committed.
     */
    private void setAlreadyCommitted() {
        // replace the click listener and change the text
        binding.buttonCommitToPray
                .setOnClickListener(mPrayerWallUtils.getAlreadyCommittedOnClickListener(activity));
        binding.buttonCommitToPray
                .setText(R.string.prayerwall_post_committed_to_pray);
    }

    @SuppressLint("NewApi")
    private void setAuthorInitialBackground() {
        // Draws a 50 by 50 circle in the church theme colour behind the author's initial.
        binding.prayerwallAuthorLetter.setBackground(Utils.drawCircle(getActivity(), 50, 50, church.getThemeColor()));
    }

    /**
     * Rebuilds the comment list from mPrayRequest. It removes all old views first so selecting an
     * item again does not duplicate rows.
     */
    private void setComments() {
        // add comment views
        LayoutInflater inflater = LayoutInflater.from(activity);
        binding.commentsList.removeAllViews();
        for (PrayComment c : mPrayRequest.getComments()) {
            // The row is inflated against commentsList for its layout parameters but not attached.
            // addView below attaches it with explicit margins.
            View view = inflater.inflate(R.layout.listitem_prayerwall_comment, binding.commentsList, false);
            TextView date = (TextView) view.findViewById(R.id.date);
            TextView comment = (TextView) view.findViewById(R.id.comment);
            TextView glyph = (TextView) view.findViewById(R.id.glyph);
            activity.getThemeHelper().setChurchThemeColor(glyph);
            
            date.setText(DateUtils.formatMediumDateTime(activity, c.getCreationdate()));
            comment.setText(Utils.fromHtml(c.getComment()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top and bottom margins of 8dp each are converted to pixels, so rows are spaced 16dp
            // apart.
            params.bottomMargin = (int)ThemeHelper.dipToPixels(8f);
            params.topMargin = (int)ThemeHelper.dipToPixels(8f);
            binding.commentsList.addView(view, params);
        }
    }

    @Override
    protected void readArguments() {
        final Bundle args = getArguments();

        // The area id is taken from the arguments only when it is not already set.
        if (this.areaId == null && args != null) {
            this.areaId = args.getString("com.vallenor.XTRA_AREA_ID");
        }
        // The area is looked up only when there is a church and a non-blank area id.
        if (this.church != null && StringUtils.isNotBlank(this.areaId)) {
            this.area = this.church.getAreaById(this.areaId);
        }

        // The entry is resolved only after an area was found. Otherwise mPrayRequest keeps its
        // previous value.
        if (this.area != null) {
            final String entryId = args.getString("com.vallenor.XTRA_ENTRY_ID");
            if (StringUtils.isNotBlank(entryId)) {
                this.mPrayRequest = this.area.getEntryById(entryId);
            }
        }
    }

    @Override
    public PrayRequest getSelectedItem() {
        return mPrayRequest;
    }

    @Override
    public boolean onBackPressed() {
        // If the comment sheet is open, Back hides the keyboard, collapses it and consumes the
        // event. Otherwise the base class handles it.
        if (this.binding.newCommentButton.isExpanded()) {
            Utils.hideSoftKeyboard(this.activity);
            this.binding.newCommentButton.setExpanded(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_comment_button) {
            // Clearing the text fires the watcher, which clears the bit and disables send before
            // the sheet opens.
            commentView.getEditText().setText("");
            binding.newCommentButton.setExpanded(true);
        } else if (id == R.id.sendCommentButton) {
            // When offline the click does nothing. When online the comment is sent exactly as
            // typed, without trimming.
            if (DeviceUtil.isOnline(this.app)) {
                // send the comment
                Utils.hideSoftKeyboard(this.activity);
                new CommentAsyncTask(activity, this).execute(commentView.getEditText().getText().toString());
            }
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched first because the listeners and callbacks set up from this view use it.
        this.mPrayerWallUtils = app.getPrayerWallUtils();

        this.binding = PrayerWallPostDetailBinding.inflate(inflater, container, false);

        final Drawable icon = this.commitToPrayIcon.getDrawable(Icon.SIZE.PRAYERWALL_ICON);
        // The church colour filter is applied to the drawable before it is placed on the button.
        icon.setColorFilter(this.church.getThemeColorFilter());

        this.binding.buttonCommitToPray.setCompoundDrawablesWithIntrinsicBounds(icon, null,null,
                null);
        this.activity.getThemeHelper().setChurchThemeColor(this.binding.buttonCommitToPray);
        this.activity.getThemeHelper().setChurchThemeColor(this.binding.prayerwallPrayCount);

        setAuthorInitialBackground();

        this.binding.newCommentButton.setColorFilter(this.church.getThemeComplementaryColor());
        this.binding.newCommentButton.setBackgroundTintList(ColorStateList.valueOf(church.getThemeColor()));
        this.binding.newCommentButton.setOnClickListener(this);

        // The comment field, send button and spinner all come from inside the sheet, not from the
        // binding's top-level fields.
        this.commentView = this.binding.sheet.findViewById(R.id.comment);
        this.commentView.setOnFocusChangeListener(onFocusListener);
        this.commentView.getEditText().addTextChangedListener(new MyTextWatcher(COMMENT_MASK));
        this.sendButton = binding.sheet.findViewById(R.id.sendCommentButton);
        this.sendButton.setOnClickListener(this);
        this.waitSpinner = binding.sheet.findViewById(R.id.waitSpinner);

        // Shows the disabled style at once, since validationState starts at 0.
        updateSendButtonState();

        // Hands the inflated root to the base class's overload and returns whatever view that
        // overload produces.
        return onCreateView(this.binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(PrayRequest item) {
        // A null item shows the empty state and leaves the current request unchanged.
        if (item == null) {
            showNoItem();
            return;
        }

        // Send the statistics about the detailed view only for a new item
        if (item != this.mPrayRequest) {
            Stats.logItem(this.church, this.area, item);
        }
        this.mPrayRequest = item;
        this.refreshItemViews();


        // Every selection collapses the comment sheet and clears its text, so a half-written
        // comment is not carried to another request.
        this.binding.newCommentButton.setExpanded(false);
        this.commentView.getEditText().setText("");
        
        // Uses the first character of the author name as the initial shown in the coloured circle.
        this.binding.prayerwallAuthorLetter.setText(item.getAuthor().substring(0, 1));
        this.binding.prayerwallAuthor.setText(
                this.getString(R.string.prayerwall_post_by_author_format, item.getAuthor()));
        this.binding.prayerwallTitle.setText(item.getTitle());
        this.binding.prayerwallDate.setText(DateUtils.formatMediumDate(activity, item.getDate()));
        this.binding.prayerwallRequest.setText(item.getContentHTML());
        // A LinkMovementMethod makes links in the HTML body respond to taps.
        this.binding.prayerwallRequest.setMovementMethod(new LinkMovementMethod());
        this.binding.prayerwallPrayCount.setText(getString(R.string.prayerwall_post_praying_format, item.getPrayCount()));

        setComments();

        // The commit button is configured only when online. Offline, it keeps whatever listener
        // and label it already had.
        if (DeviceUtil.isOnline(this.app)) {
            if (item.isAlreadyCommited()) {
                // in case this post is already displayed and a "commit to pray" can been clicked, set it
                // now to indicate it to the user
                setAlreadyCommitted();
            } else {
                // setup the "commit to do" button
                binding.buttonCommitToPray
                        .setOnClickListener(mPrayerWallUtils.getCommitToPrayClickListener(activity, this, item, mCommitResult));

                // set appropriate text.
                binding.buttonCommitToPray
                        .setText(R.string.prayerwall_post_commit_to_pray);

            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.hideSoftKeyboard(activity);
    }

    /**
     * Tracks the focused comment field. It clears currentView only if the view losing focus is the
     * one recorded.
     */
    private final View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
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
     * Posts a comment off the UI thread and holds the activity and fragment only weakly. The
     * request is captured in the constructor, so a later selection does not change which post
     * receives the comment.
     */
    private static class CommentAsyncTask extends
            AsyncTask<String, Void, Boolean> {

        private final WeakReference<ChurchActivity> activityRef;
        private final WeakReference<PrayerWallPostFragment> fragmentRef;
        private final PrayRequest request;

        public CommentAsyncTask(
                final ChurchActivity a,
                final PrayerWallPostFragment f) {
            this.activityRef = new WeakReference<>(a);
            this.fragmentRef = new WeakReference<>(f);
            this.request = f.mPrayRequest;
        }

        @Override
        protected void onPreExecute() {
            final PrayerWallPostFragment f = this.fragmentRef.get();
            f.waitSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            final ChurchActivity a = this.activityRef.get();
            final PrayerWallPostFragment f = this.fragmentRef.get();
            // If the activity or fragment is no longer live, nothing is posted and the result is
            // false.
            if (!AbstractFragment.isLiveFragment(a, f)) {
                return Boolean.FALSE;
            }

            try {
                // The result is what postPrayComment returns. Exceptions are printed and reported
                // as false, giving the network error message.
                return Boolean.valueOf(f.mPrayerWallUtils.postPrayComment(
                        this.request, f.church, params[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            final ChurchActivity a = this.activityRef.get();
            final PrayerWallPostFragment f = this.fragmentRef.get();
            // The liveness check runs again because the screen may have gone while the request was
            // in flight.
            if (!AbstractFragment.isLiveFragment(a, f)) {
                return;
            }

            f.waitSpinner.setVisibility(View.GONE);

            // On success a multi-line thank-you Snackbar is shown and the sheet collapses. On
            // failure the sheet stays open with the typed text, so the user can retry.
            if (success) {

                final Snackbar snackbar = Snackbar
                        .make(
                                a.getRootLayout(),
                                R.string.prayerwall_submission_thank_you,
                                Snackbar.LENGTH_LONG);
                // allow the text to span several lines
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                        .setSingleLine(false);

                snackbar.show();
                f.binding.newCommentButton.setExpanded(false);
            } else {
                final Snackbar snackbar = Snackbar
                        .make(a
                               .getRootLayout(), R.string.prayerwall_submission_error_network, Snackbar.LENGTH_LONG);

                // allow the text to span several lines
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                        .setSingleLine(false);

                snackbar.show();
            }
        }
    }

    /**
     * Sets or clears its bit in validationState after every edit, then refreshes the send button.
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
            // Whitespace-only text counts as blank, so it clears the bit and keeps send disabled.
            if (StringUtils.isNotBlank(s.toString())) {
                validationState |= this.mask;
            } else {
                validationState &= ~this.mask;
            }
            updateSendButtonState();
        }
    }

    /**
     * Enables sending only when the comment bit is set, using theme styling. Otherwise it uses
     * light grey with one of two fixed text colours chosen by the grey's darkness.
     */
    public void updateSendButtonState() {

        boolean enabled = validationState == 1;

        if (enabled) {
            activity.getThemeHelper().setChurchMaterialButtonTheme(sendButton);
        } else {
            int color = getResources()
                    .getColor(R.color.lightGray);
            int fontColor = (ColorUtil.isDarkColor(color)) ? -1 : -16777216;
            sendButton.setBackgroundTintList(ColorStateList.valueOf(color));
            sendButton.setTextColor(fontColor);
            sendButton.setIconTint(ColorStateList.valueOf(fontColor));
        }
        // Enablement is applied after styling in both branches, so the look always matches
        // clickability.
        sendButton.setEnabled(enabled);

    }


}
