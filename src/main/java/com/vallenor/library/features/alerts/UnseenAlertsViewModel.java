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
     * Starts at 0 so getValue() is never null and inc/dec can unbox it before anything is posted.
     */
    private final MutableLiveData<Integer> unseenAlerts = new MutableLiveData<>(0);

    public UnseenAlertsViewModel(@NonNull Application application) {
        super(application);
    }

    public void dec() {
        // getValue() reads the last delivered value. A value posted but not yet applied on the
        // main thread is not seen here.
        unseenAlerts.postValue(unseenAlerts.getValue() - 1);
    }

    public LiveData<Integer> getUnseenAlerts() {
        return unseenAlerts;
    }

    public void inc() {
        unseenAlerts.postValue(unseenAlerts.getValue() + 1);
    }

    public void setUnseenAlerts(int count) {
        unseenAlerts.postValue(count);
    }

}
