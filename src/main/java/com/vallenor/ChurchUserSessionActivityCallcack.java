/*
 * Keeps one local broadcast receiver registered only while an activity is resumed, on top of the
 * lifecycle handling inherited from UserSessionActivityCallback. When a
 * BROADCAST_NEW_BADGET_ACTION intent arrives, the receiver asks the application's current activity
 * to rebuild its options menu.
 */
package com.vallenor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.LibApplication;
import com.vallenor.library.UserSessionActivityCallback;

public class ChurchUserSessionActivityCallcack extends UserSessionActivityCallback {
    private static final String TAG = ChurchUserSessionActivityCallcack.class.getSimpleName();
    private final static boolean DEBUG = false;

    public ChurchUserSessionActivityCallcack(LibApplication myApp) {
        super(myApp);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        super.onActivityPaused(activity);
        // Unregistering on every pause pairs with the registration in onActivityResumed. Without
        // it, the shared receiver would stay attached to the LocalBroadcastManager while no
        // activity is resumed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mNewBadgetBroadcastReceiver);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        super.onActivityResumed(activity);
        IntentFilter filter = new IntentFilter("com.vallenor.BROADCAST_NEW_BADGET_ACTION");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mNewBadgetBroadcastReceiver,filter);

    }

    // Refreshes the current activity's menu so new badges are shown
    private final BroadcastReceiver mNewBadgetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver acts on LibApplication's current activity, not on the broadcast's
            // context. If no current activity is set, the broadcast is ignored.
            AppCompatActivity act = LibApplication.getInstance().getCurrentActivity();
            if(act != null){
                act.invalidateOptionsMenu();
            }
        }
    };

}
