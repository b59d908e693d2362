package com.vallenor.library.features.alerts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class UnseenAlertsViewModel extends AndroidViewModel {

    private static final boolean    DEBUG               = false;
    private static final String     TAG                 = "UnseenAlertsViewModel";

    /**
     * Starts at 0 so getValue() is never null before anything is posted.
     */
    private final MutableLiveData<Integer> unseenAlerts = new MutableLiveData<>(0);

    private int count = 0;

    public UnseenAlertsViewModel(@NonNull Application application) {
        super(application);
    }

    public synchronized void dec() {
        // The count is kept here, so a value posted but not yet applied on the
        // main thread is still counted.
        unseenAlerts.postValue(--count);
    }

    public LiveData<Integer> getUnseenAlerts() {
        return unseenAlerts;
    }

    public synchronized void inc() {
        unseenAlerts.postValue(++count);
    }

    public synchronized void setUnseenAlerts(int count) {
        this.count = count;
        unseenAlerts.postValue(count);
    }

}
