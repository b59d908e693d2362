package com.vallenor.library.features.alerts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class UnreadAlertsViewModel extends AndroidViewModel {

    private static final boolean    DEBUG               = false;
    private static final String     TAG                 = "UnreadAlertsViewModel";

    /**
     * Starts at 0 so getValue() is never null and inc/dec can unbox it before anything is posted.
     */
    private final MutableLiveData<Integer> unreadAlerts = new MutableLiveData<>(0);

    public UnreadAlertsViewModel(@NonNull Application application) {
        super(application);
    }

    public void dec() {
        // getValue() reads the last delivered value. A value posted but not yet applied on the
        // main thread is not seen here.
        unreadAlerts.postValue(unreadAlerts.getValue() - 1);
    }

    public LiveData<Integer> getUnreadAlerts() {
        return unreadAlerts;
    }

    public void inc() {
        unreadAlerts.postValue(unreadAlerts.getValue() + 1);
    }

    public void setUnreadAlerts(int count) {
        unreadAlerts.postValue(count);
    }
}
