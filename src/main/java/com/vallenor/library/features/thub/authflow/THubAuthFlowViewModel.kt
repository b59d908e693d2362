/*
 * Drives a multi-step sign-in and sign-up flow whose screens are chosen by the service's replies.
 * Entry methods store the user's input in thubAuthData.authData and call performAction.
 * performAction sends the current mode and an action to THubRepository on the IO dispatcher, then
 * posts the next step, errors and network status to LiveData. Each shown step is recorded in
 * stepList as a (mode, step) pair so goBack can restore the previous screen. When a reply carries
 * a session with a user and token, retrieveUserData asks THubManager for the post-login state and
 * posts it to loginStatus; startSignIn or startSignUp reset all of this before a new flow.
 */
package com.vallenor.library.features.thub.authflow

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import arrow.core.Either

import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.thub.THubRepository
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.cyvaro.kmm.thub.TCMTHubService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Holds the flow state across screens: mode and step as LiveData, the step history as a list, and
 * the collected answers in thubAuthData.
 */
class THubAuthFlowViewModel(application: Application) : AndroidViewModel(application) {

    var createAccount = false
    /**
     * Moves IDLE to RUNNING while a request is in flight, then to SUCCESS or FAILED; FAILED is
     * posted only when the repository returns Left, and every other ending posts SUCCESS.
     */
    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)
    val error = SingleLiveEvent<ErrorResult>()
    /**
     * Kept private and exposed through isValidPhoneRegion() so only this class posts to it.
     */
    private val isValidPhoneRegion = SingleLiveEvent<Boolean>()
    val loginStatus = SingleLiveEvent<THubManager.LOGIN_RESULT>()
    val app = application as LibApplication

    /**
     * Mutated in place by the entry methods and replaced with a fresh instance by
     * clearAuthFlowData, so observers should not hold on to an old authData reference.
     */
    var thubAuthData = THubAuthData(application)

    private val _mode = MutableLiveData(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN)
    private val _step = MutableLiveData<TCMTHubAuthFlowManager.TCMAppsAuthStep>()

    /**
     * The first entry is the screen the current mode started from; goBack never removes it.
     */
    val stepList = mutableListOf<Pair<TCMTHubAuthFlowManager.TCMAuthStateMode, TCMTHubAuthFlowManager.TCMAppsAuthStep>>()

    private val _emailScreenType = MutableLiveData(THubAuthFlowEmailScreenType.IN_FLOW)

    private fun clearStepList() {
        stepList.clear()
    }

    /**
     * Appends one history entry; when a non-null mode differs from the last entry's mode, the list
     * is first trimmed to its first entry, e.g. [(SIGNIN, EMAIL), (SIGNIN, EMAILCODE)] plus
     * (SIGNUP, NAME) gives [(SIGNIN, EMAIL), (SIGNUP, NAME)].
     */
    private fun addToStepList(newMode: TCMTHubAuthFlowManager.TCMAuthStateMode?, newStep: TCMTHubAuthFlowManager.TCMAppsAuthStep?) {
        newMode?.let { mode ->
            stepList.lastOrNull()?.first?.let { oldMode ->
                if (oldMode != mode) {
                    // mode changed, so keep only the first entry
                    while (stepList.size > 1) {
                        stepList.removeLastOrNull()
                    }
                }
            }
        }

        // A null argument falls back to the current LiveData value, so a null step with _step
        // still null throws here; values queued with postValue are not yet visible to this read.
        stepList.add(Pair(newMode ?: _mode.value!!, newStep ?: _step.value!!))
    }

    fun authenticateEmailCode(code: String) {
        // Falls back to the email persisted by sendEmailCode or doLoginEmailPassword when authData
        // has none.
        if (thubAuthData.authData.email.isNullOrEmpty()) {
            thubAuthData.authData.email = app.settingsUtils.authVerificationEmail
        }

        thubAuthData.authData.emailCode = code
        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.EMAILCODE)
    }

    fun authenticatePhoneCode(code: String) {
        thubAuthData.authData.phoneCode = code
        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.PHONECODE)
    }

    fun confirmPin(pin: String) {
        thubAuthData.authData.pin = pin
        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.PIN)
    }

    fun doLoginEmailPassword(email: String, password: String) {
        // Persisted in settings as well as authData so authenticateEmailCode can recover it after
        // authData has been cleared.
        app.settingsUtils.setAuthVerificationEmail(email)
        thubAuthData.authData.email = email
        thubAuthData.authData.password = password

        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.EMAILPASSWORD)
    }

    fun enterName(firstName: String, lastName: String) {
        thubAuthData.authData.firstName = firstName
        thubAuthData.authData.lastName = lastName
        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.FULLNAME)
    }

    fun getEmailScreenType(): LiveData<THubAuthFlowEmailScreenType> {
        return _emailScreenType
    }

    fun getMode(): LiveData<TCMTHubAuthFlowManager.TCMAuthStateMode> {
        return _mode
    }

    fun getStep(): LiveData<TCMTHubAuthFlowManager.TCMAppsAuthStep> {
        return _step
    }

    /**
     * Drops the current entry and republishes the one before it; e.g. [(SIGNIN, EMAIL), (SIGNIN,
     * EMAILCODE)] becomes [(SIGNIN, EMAIL)] with EMAIL posted. With one entry or none it changes
     * nothing and returns false.
     */
    fun goBack(): Boolean {
        return if (stepList.size > 1) {
            stepList.removeLastOrNull()
            val newStep = stepList.last()

            // check if mode has changed
            newStep.first.let { mode ->
                if (mode != getMode().value)
                    // Posted only on a real change so mode observers are not triggered for a
                    // step-only move.
                    _mode.postValue(mode)
            }

            // switch the step
            _step.postValue(newStep.second)

            // we were able to go back successfully
            true
        } else {
            // we were not able to go back successfully
            false
        }
    }

    /**
     * Posts the check's result to isValidPhoneRegion; the network status is returned to IDLE, not
     * SUCCESS, once the call finishes.
     */
    fun isPhoneRegionValid(countryCode: String) {
        viewModelScope.launch {
            networkStatus.postValue(NetworkState.Status.RUNNING)

            // check the region on the IO dispatcher
            val res = withContext(Dispatchers.IO) {
                THubManager.isPhoneRegionValid(countryCode)
            }

            // set network status back to idle
            networkStatus.postValue(NetworkState.Status.IDLE)

            // process the result
            when (res) {
                is Either.Left -> {
                    // Any failure of the check is reported to observers as an invalid region
                    // rather than as an error.
                    Timber.e("isPhoneRegionValid() error: ${res.value.message}")
                    isValidPhoneRegion.postValue(false)
                }
                is Either.Right -> isValidPhoneRegion.postValue(res.value)
            }
        }
    }

    fun isValidPhoneRegion(): SingleLiveEvent<Boolean> {
        return isValidPhoneRegion
    }

    /**
     * Runs the whole request on the IO dispatcher, so every LiveData update here uses postValue;
     * reads _mode.value, which must be non-null.
     */
    private fun performAction(nextAction: TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // set status to running
                networkStatus.postValue(NetworkState.Status.RUNNING)

                // process the action
                when (val res = THubRepository.performTHubAuthAction(_mode.value!!, nextAction, thubAuthData.authData)) {
                    is Either.Left -> {
                        res.value.let { err ->
                            error.postValue(ErrorResult(err.cause, err.message))
                            networkStatus.postValue(NetworkState.Status.FAILED)
                        }
                    }
                    is Either.Right -> {
                        res.value?.let { authFlowResponse ->
                            // get next step from the auth flow, if a step was received then use it
                            authFlowResponse.nextStep?.let {
                                // For LOGIN_COMPLETE the status is left as RUNNING here; the
                                // session handling below or retrieveUserData sets it.
                                if (it != TCMTHubAuthFlowManager.TCMAppsAuthStep.LOGIN_COMPLETE)
                                    networkStatus.postValue(NetworkState.Status.SUCCESS)

                                _step.postValue(it)
                                // Switches to the main thread so stepList is changed on the same
                                // thread as the other callers; the null mode keeps the current
                                // mode.
                                withContext(Dispatchers.Main) { addToStepList(null, it) }
                            } ?: run {
                                // always set status back to success so user can try again
                                networkStatus.postValue(NetworkState.Status.SUCCESS)
                            }

                            // get session resp
                            authFlowResponse.sessionResponse?.let { sessionResponse ->
                                // check if we have any errors
                                sessionResponse.error?.let {
                                    error.postValue(ErrorResult("LOGIN ERROR", "Trouble logging in please try again"))
                                    networkStatus.postValue(NetworkState.Status.SUCCESS)

                                } ?: run {
                                    // there are no errors so check if we have a user
                                    sessionResponse.user?.let { user ->
                                        // we have a user so continue
                                        sessionResponse.token?.let { token ->
                                            retrieveUserData(null, token, user)
                                        } ?: run {
                                            // something wrong with missing token
                                            error.postValue(ErrorResult("LOGIN ERROR", "Trouble logging in please try again"))
                                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                                        }
                                    } ?: run {
                                        // something wrong with full response
                                        error.postValue(ErrorResult("LOGIN ERROR", "Trouble logging in please try again"))
                                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                                    }
                                }
                            }

                            // get the phone selection, if one exists then replace the number in THubAuthData
                            authFlowResponse.phoneNumberSelection?.let {
                                // Keeps the account's current number and replaces authData.phone
                                // with the proposed new one, which selectPhone later compares
                                // against.
                                thubAuthData.previousPhone = it.currentAccountNumber
                                thubAuthData.authData.phone = it.newNumber
                            }
                        } ?: run {
                            // no response received
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses setValue, so it must run on the main thread; its changes take effect before the mode
     * that startSignIn or startSignUp posts afterwards.
     */
    private fun resetAuthFlow() {
        // reset some values
        clearStepList()
        clearAuthFlowData()
        _step.value = null
        createAccount = false
        loginStatus.setValue(THubManager.LOGIN_RESULT.NOT_LOGGED_IN)
        isValidPhoneRegion.setValue(null)
        error.value = null

        // set status back to idle
        networkStatus.value = NetworkState.Status.IDLE
    }

    fun resendEmailedCode() {
        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.EMAIL)
    }

    fun resendSMSCode() {
        // Resending needs the number from an earlier sendSMSCode or phone-selection reply; without
        // one only an error is posted.
        if (!thubAuthData.authData.phone.isNullOrEmpty()) {
            performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.PHONE)
        } else {
            error.postValue(ErrorResult("Error", "Please try again"))
        }
    }

    fun selectPhone(phoneNumber: String) {
        // authData.phone holds the proposed new number after a selection reply, e.g. current "A"
        // and new "B": choosing "B" sets true and choosing "A" sets false.
        thubAuthData.authData.useNewNumber = phoneNumber == thubAuthData.authData.phone
        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.PHONE_SELECTION)
    }

    fun sendEmailCode(email: String) {
        app.settingsUtils.setAuthVerificationEmail(email)
        thubAuthData.authData.email = email

        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.EMAIL)
    }

    fun sendSMSCode(phone: String) {
        thubAuthData.authData.phone = phone
        performAction(TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction.PHONE)
    }

    fun startEmailSignIn() {
        // updateMode clears the history and re-adds the current step under SIGNIN before EMAIL is
        // appended below.
        if (getMode().value != TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN) {
            updateMode(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN)
        }

        _emailScreenType.postValue(THubAuthFlowEmailScreenType.SIGN_IN)
        _step.postValue(TCMTHubAuthFlowManager.TCMAppsAuthStep.EMAIL)
        // The mode is passed explicitly because the SIGNIN posted by updateMode may not be applied
        // yet, so the null fallback could record the old mode.
        addToStepList(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN, TCMTHubAuthFlowManager.TCMAppsAuthStep.EMAIL)
    }

    fun startEmailVerification(screenType: THubAuthFlowEmailScreenType) {
        _emailScreenType.postValue(screenType)
        _step.postValue(TCMTHubAuthFlowManager.TCMAppsAuthStep.EMAIL)
        // Keeps the current mode, so the email step joins the existing history instead of
        // restarting it.
        addToStepList(null, TCMTHubAuthFlowManager.TCMAppsAuthStep.EMAIL)
    }

    fun startPhoneSignIn() {
        if (getMode().value != TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN) {
            updateMode(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN)
        }

        _step.postValue(TCMTHubAuthFlowManager.TCMAppsAuthStep.PHONE)
        addToStepList(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN, TCMTHubAuthFlowManager.TCMAppsAuthStep.PHONE)
    }

    fun startSignIn() {
        // The reset is synchronous, while the new mode arrives later through postValue.
        resetAuthFlow()
        _mode.postValue(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN)
    }

    fun startSignUp() {
        resetAuthFlow()
        _mode.postValue(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP)
    }

    /**
     * Restarts the history with the current step under the new mode; if no step has been shown
     * yet, the history stays empty.
     */
    fun updateMode(updatedMode: TCMTHubAuthFlowManager.TCMAuthStateMode) {
        _mode.postValue(updatedMode)
        clearStepList()
        // Reads _step.value directly, so a step posted but not yet applied is not what gets
        // recorded.
        _step.value?.let { addToStepList(updatedMode, it) }
    }

    /**
     * Replaces the newest history entry while keeping its mode; with an empty history only the
     * step LiveData changes.
     */
    fun switchStep(updatedStep: TCMTHubAuthFlowManager.TCMAppsAuthStep?) {
        _step.postValue(updatedStep)

        // update the last item
        stepList.removeLastOrNull()?.let { item ->
            addToStepList(item.first, updatedStep)
        }

    }

    private fun clearAuthFlowData() {
        // clear data
        thubAuthData = THubAuthData(getApplication())
    }

    /**
     * Builds the app's User from the service user and lets THubManager decide whether data needs
     * restoring; only the two logged-in results are posted, and NOT_LOGGED_IN posts neither
     * loginStatus nor a network status.
     */
    private fun retrieveUserData(activity: Activity?, token: String, user: TCMTHubService.THubUser) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // get the user's data
                networkStatus.postValue(NetworkState.Status.RUNNING)
                val appUser = User(
                        user.id,
                        user.email,
                        user.phone,
                        user.firstName,
                        user.lastName
                )

                // is user the account owner?
                appUser.isAccountOwner = user.organizations.any { it.owner }

                // create the logged in user
                val loggedInUser = THubRepository.LoggedInUser(token, appUser)

                // restore data if necessary
                when (val res = THubManager.getUserStateAfterLogin(activity, loggedInUser)) {
                    THubManager.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED,
                    THubManager.LOGIN_RESULT.LOGGED_IN -> {
                        loginStatus.postValue(res)
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                    THubManager.LOGIN_RESULT.NOT_LOGGED_IN -> {
                    }
                }
            }
        }
    }

    companion object {
        private const val DEBUG = false

        // valid country codes
        val VALID_COUNTRY_CODES = setOf("US", "AU", "CA", "NZ", "SG", "HK", "GB", "JP")
    }
}
