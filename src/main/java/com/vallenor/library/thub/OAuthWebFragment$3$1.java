/*
 * Closes the authentication sheet of the task's activity when the negative "skip" button of the
 * sign-in error dialog is clicked.
 */
package com.vallenor.library.thub;

import android.content.DialogInterface;

class OAuthWebFragment$3$1 implements DialogInterface.OnClickListener {
    final OAuthWebFragment$3 task;

    OAuthWebFragment$3$1(OAuthWebFragment$3 oAuthWebFragment$3) {
        this.task = oAuthWebFragment$3;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        task.activity.closeAuthenticationSheet();
    }
}
