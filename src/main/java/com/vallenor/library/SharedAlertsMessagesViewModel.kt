package com.vallenor.library

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.vallenor.library.model.Church

/**
 * View model for the alerts messages of one church, shared by the screens that show them.
 */
class SharedAlertsMessagesViewModel(application: Application, val church: Church) :
    AndroidViewModel(application)
