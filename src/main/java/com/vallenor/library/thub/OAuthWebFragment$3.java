/*
 * Runs the sign-in for a Facebook access token in the background, then either leaves the activity
 * to finish or open the profile, or, on failure, falls back to account creation. doInBackground
 * reports success only once both the THub sign-in and the profile fetch return non-null.
 * onPostExecute acts only on failure and only while the activity is still live. The negative
 * dialog button is handled by OAuthWebFragment$3$1, which reads this task's activity field.
 */
package com.vallenor.library.thub;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

// Signs in to THub with the Facebook access token and restores the user's data
class OAuthWebFragment$3 extends AsyncTask<Void, Void, Boolean> {
    final OAuthWebFragment fragment;

    final ChurchActivity activity;
    final String token;

    OAuthWebFragment$3(OAuthWebFragment oAuthWebFragment, String str, ChurchActivity ChurchActivity) {
        this.fragment = oAuthWebFragment;
        this.token = str;
        this.activity = ChurchActivity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Each retrieve call returns null on failure; a null at either step falls through to
            // the FALSE return.
            THubUtils tHubUtils = this.fragment.W.getTHubUtils();
            if (tHubUtils.retrieveTHubWithFacebookAccessToken(this.token) != null) {
                if (tHubUtils.retrieveUserProfile() != null) {
                    UserProfileUtil userProfileUtil = new UserProfileUtil(LibApplication.getInstance());
                    JSONObject jSONObject = null;
                    try {
                        jSONObject = userProfileUtil.retrieveAppDataFromServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing app-data payload is treated as a first sign-in: the user is sent
                    // to the profile screen instead of restoring data.
                    if (jSONObject != null) {
                        try {
                            // If restoring throws JSONException, the exception is only printed and
                            // the activity is not finished, but the task still returns TRUE below,
                            // so no error dialog is shown.
                            userProfileUtil.restoreUserData(this.activity, jSONObject);
                            this.activity.runOnUiThread(this.activity::finish);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        this.activity.runOnUiThread(this.activity::openUserProfile);
                    }
                    // TRUE here suppresses every error UI in onPostExecute, whichever branch ran
                    // above.
                    return Boolean.TRUE;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        // The isLiveActivity check keeps a dialog from being shown on an activity that went away
        // while the task ran.
        if (!bool.booleanValue() && AbstractFragment.isLiveActivity(this.activity)) {
            // In sign-up mode the failure is not reported; the token is passed straight to account
            // creation.
            if (this.fragment.forSignUp) {
                this.fragment.openCreateAccountFromFacebook(this.token);
                return;
            }
            MaterialAlertDialogBuilder title = new MaterialAlertDialogBuilder(this.activity).setTitle(R.string.activity_thub_oauth_authenticating_error_dialog_title);
            title.setMessage(R.string.activity_thub_oauth_authenticating_error_dialog_message);
            title.setPositiveButton(R.string.activity_thub_oauth_authenticating_error_dialog_createaccount_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    OAuthWebFragment$3.this.fragment.openCreateAccountFromFacebook(OAuthWebFragment$3.this.token);
                }
            });
            title.setNegativeButton(R.string.activity_thub_oauth_authenticating_error_dialog_skip_button, new OAuthWebFragment$3$1(this));
            title.show();
        }
    }
}
