/*
 * Shows the email-and-password sign-in form of the authentication sheet and runs the login off the
 * main thread. doLogin checks that both fields are filled, hides the keyboard and starts a
 * LoginAsyncTask. That task shows a progress spinner, calls THubUtils in the background and then,
 * on the UI thread, opens the user profile or shows an error dialog. Taps on the sign-up and
 * Facebook buttons and on the toolbar's close item are handed to the hosting ChurchActivity, so
 * the fragment must be attached to one.
 */
package com.vallenor.library.thub;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.vallenor.library.view.ClearErrorTextWatcher;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

public class UserPasswordFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

	private Button loginButton;
	private Toolbar toolbar;
	private TextInputLayout usernameView, passwordView;
	private THubUtils tHubUtils;
	private View waitSpinner;
	private ImageView prog;
	private CircularProgressDrawable cpd;

	/**
	 * Inner task that drives this fragment's spinner around the shared login flow and reacts to
	 * its result code.
	 */
	private class LoginAsyncTask extends THubUtils.AbstractLoginUserAsyncTask<UserPasswordFragment> {

		public LoginAsyncTask(ChurchActivity activity, UserPasswordFragment fragment, THubUtils tHubUtils) {
			super(activity, fragment, tHubUtils);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The fragment may have been released or detached from its activity while the login
			// ran; no view is touched then.
			if (fragmentRef.get() != null && isAdded()) {
				waitSpinner.setVisibility(View.GONE);
				cpd.stop();

				// -2 finishes the activity and 1 opens the profile. -1 shows errorMessage with a
				// try-again button that only dismisses and a skip button that also closes the
				// sheet. Any other code, such as 2, only stops the spinner.
				if (result == -2) {
					getActivity().finish();
				} else if (result == 1) {
					((ChurchActivity) getActivity()).openUserProfile();
				} else if (result == -1) {
					new MaterialAlertDialogBuilder(getActivity())
					.setTitle(R.string.activity_thub_userpassword_authenticating_error_dialog_title)
					.setMessage(errorMessage)
					.setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((ChurchActivity) getActivity()).closeAuthenticationSheet();
						}
					})
					.show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Hides and stops the spinner when the task is cancelled, provided the fragment is
			// still referenced.
			if (fragmentRef.get() != null) {
				waitSpinner.setVisibility(View.GONE);
				cpd.stop();
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the spinner is visible for the whole
			// request.
			waitSpinner.setVisibility(View.VISIBLE);
			cpd.start();
		}

	}

	/** General Log tag */
	private static final String TAG = UserPasswordFragment.class.getSimpleName();

	private static final boolean DEBUG = false;

	private void doLogin() {
		// Store values at the time of the login attempt.
		String usernameStr = usernameView.getEditText().getText().toString();
		String passwordStr = passwordView.getEditText().getText().toString();

		// Both checks run before the decision, so an empty username and an empty password are
		// flagged together rather than one at a time.
		boolean cancel = false;

		// Check for a valid username
		if (StringUtils.isBlank(usernameStr)) {
			usernameView.setError("Required field");
			cancel = true;
		}

		// Check for a password
		if (StringUtils.isBlank(passwordStr)) {
			passwordView.setError("Required field");
			cancel = true;
		}

		if (!cancel) {
			Utils.hideSoftKeyboard(usernameView.getEditText(), getActivity());
			Utils.hideSoftKeyboard(passwordView.getEditText(), getActivity());
			usernameView.clearFocus();
			passwordView.clearFocus();
			// Kick off a background task to perform the user login attempt.
			LoginAsyncTask loginTask = new LoginAsyncTask((ChurchActivity) getActivity(), this, tHubUtils);
			loginTask.execute(usernameStr, passwordStr);
		}

	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through without any action.
		int viewId = v.getId();
		if (viewId == R.id.login_button) {
			doLogin();
		} else if (viewId == R.id.signup_message) {
			((ChurchActivity)getActivity()).openCreateAccount();
		} else if (viewId == R.id.fb_button) {
			((ChurchActivity)getActivity()).openFacebookLogin();
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the application's shared instance, so a session stored by the login is visible
		// elsewhere in the app.
		tHubUtils = LibApplication.getInstance().getTHubUtils();

		View rootView = inflater.inflate(R.layout.fragment_thub_user_password, container, false);

		toolbar = rootView.findViewById(R.id.toolbar);
		toolbar.setTitle(null);
		toolbar.setNavigationIcon(null);
		toolbar.inflateMenu(R.menu.menu_user_login);
		MenuItem item = toolbar.getMenu().findItem(R.id.menu_close);
		// Only the close item is tinted, but the listener closes the authentication sheet for any
		// menu click.
		item.getIcon().setTint(getResources().getColor(R.color.lightGray));
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				((ChurchActivity)getActivity()).closeAuthenticationSheet();
				return true;
			}
		});


		// Set up the login form.
		usernameView = (TextInputLayout) rootView.findViewById(R.id.username);
		passwordView = (TextInputLayout) rootView.findViewById(R.id.password);
		loginButton = (Button) rootView.findViewById(R.id.login_button);

		waitSpinner = rootView.findViewById(R.id.waitSpinner);
		prog = waitSpinner.findViewById(R.id.waitSpinnerImage);
		// The progress drawable is set as the image's background and is started and stopped by the
		// login task; the spinner container starts hidden.
		cpd = new CircularProgressDrawable(getContext());
		cpd.setColorSchemeColors(getResources().getColor(R.color.cyvaroTHubPrimary), getResources().getColor(R.color.cyvaroTHubSecondary));
		cpd.setStrokeWidth(ThemeHelper.dipToPixels(4));
		prog.setBackground(cpd);
		waitSpinner.setVisibility(View.GONE);


		// A text watcher is attached to each field, and editor actions from both fields go to
		// onEditorAction.
		usernameView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(usernameView));
		passwordView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(passwordView));
		usernameView.getEditText().setOnEditorActionListener(this);
		passwordView.getEditText().setOnEditorActionListener(this);

		loginButton.setOnClickListener(this);
		rootView.findViewById(R.id.signup_message).setOnClickListener(this);

		rootView.findViewById(R.id.fb_button).setOnClickListener(this);

		return rootView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Next on the username field moves focus to the password, and Done on the password field
		// submits. Other actions return false, so the keyboard's default handling still applies.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			int viewId = v.getId();
			if (viewId == R.id.username_text) {
				passwordView.requestFocus();
				return true;
			}
		} else if(actionId == EditorInfo.IME_ACTION_DONE) {
			int viewId = v.getId();
			if (viewId == R.id.password_text) {
				doLogin();
				return true;
			}
		}
		return false;
	}

}
