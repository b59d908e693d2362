/*
 * Runs a multi-step account deletion flow in which the user proves ownership by password, emailed
 * code or SMS code before the account is deleted. Public methods move the flow between steps.
 * Steps are published through deleteUserAccountProcessStep. Proofs collected along the way
 * accumulate in deleteAccountData until deleteAccount sends them. Each network call launches in
 * viewModelScope, posts RUNNING, runs on Dispatchers.IO, then posts IDLE before handling the
 * Either result, so a failure shows RUNNING, IDLE, then FAILED. startProcess must run first to
 * reset state and seed the back stack used by goBack.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.thub.THubRepository
import com.vallenor.library.features.thub.deleteuseraccount.DeleteUserAccountSteps.*
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import com.cyvaro.kmm.thub.ITCMTHubManager
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class DeleteUserAccountViewModel(application: Application) : AndroidViewModel(application) {

    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)
    val error = SingleLiveEvent<ErrorResult?>()
    /**
     * Holds the contact details and the tokens gathered during the flow; clearData replaces it
     * with a fresh instance rather than clearing fields.
     */
    var deleteAccountData = DeleteAccountData()
    val isValidPhoneRegion = SingleLiveEvent<Boolean>()
    private val _deleteUserAccountProcessStep = SingleLiveEvent<DeleteUserAccountSteps>()
    private val _authStep = SingleLiveEvent<TCMTHubAuthFlowManager.TCMAppsAuthStep>()
    val deleteUserAccountProcessStep: LiveData<DeleteUserAccountSteps> = _deleteUserAccountProcessStep
    /**
     * Back stack of steps: only startProcess and the three stepToVerifyWith methods push here, so
     * result steps such as CONFIRM_DELETE_ACCOUNT are never on it.
     */
    private val stepList = ArrayList<DeleteUserAccountSteps>()

    companion object {
        private const val DEBUG = false
    }

    /**
     * A null argument falls back to the currently published step; the !! throws if no step has
     * been published yet.
     */
    private fun addToStepList(newStep: DeleteUserAccountSteps?) {
        val step = newStep ?: _deleteUserAccountProcessStep.value!!
        stepList.add(step)
    }

    /**
     * The first fields are assigned directly with .value, which needs the main thread, while START
     * is posted; callers post their own step right after.
     */
    private fun clearData() {
        stepList.clear()
        deleteAccountData = DeleteAccountData()
        isValidPhoneRegion.value = null
        networkStatus.value = NetworkState.Status.IDLE
        error.value = null
        _deleteUserAccountProcessStep.postValue(START)
    }

    /**
     * Sends the password and both verification tokens together; depending on the chosen method,
     * some of them are null. The Boolean inside Right is not inspected: any Right moves to
     * ACCOUNT_DELETED.
     */
    private fun deleteAccount() {
        viewModelScope.launch {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            val response: Either<ErrorResult, Boolean> = withContext(Dispatchers.IO) {
                THubManager.deleteAccount(deleteAccountData.password, deleteAccountData.phoneVerificationToken, deleteAccountData.emailVerificationToken)
            }
            networkStatus.postValue(NetworkState.Status.IDLE)

            when (response) {
                is Either.Right -> {
                    stepToAccountDeleted()
                }

                is Either.Left -> {
                    postError(response.value)
                }
            }
        }
    }

    /**
     * Marks the request as FAILED and publishes the error; the current step is left unchanged.
     */
    private fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    /**
     * Success only stores the returned challenge token and posts no step, because callers post
     * VERIFICATION_EMAIL themselves.
     */
    private fun requestEmailChallenge(email: String) {
        viewModelScope.launch {
            networkStatus.postValue(NetworkState.Status.RUNNING)

            val response: Either<ErrorResult, String> = withContext(Dispatchers.IO) {
                THubRepository.sendEmailChallenge(email, ITCMTHubManager.TCMThubAuthFlowType.DELETE_ACCOUNT, "deletion")
            }

            networkStatus.postValue(NetworkState.Status.IDLE)

            when (response) {
                is Either.Right -> {
                    deleteAccountData.emailToken = response.value
                }

                is Either.Left -> {
                    postError(response.value)
                }
            }
        }
    }

    /**
     * Stores the returned token as phoneToken, which startSMSCodeAuthentication requires before it
     * will verify a code.
     */
    private fun requestSMSCode(phone: String) {
        viewModelScope.launch {
            networkStatus.postValue(NetworkState.Status.RUNNING)

            val response: Either<ErrorResult, String> = withContext(Dispatchers.IO) {
                THubRepository.sendSMSChallenge(phone, "deletion")
            }

            networkStatus.postValue(NetworkState.Status.IDLE)

            when (response) {
                is Either.Right -> {
                    deleteAccountData.phoneToken = response.value
                }

                is Either.Left -> {
                    postError(response.value)
                }
            }
        }
    }

    private fun stepToAccountDeleted() {
        _deleteUserAccountProcessStep.postValue(ACCOUNT_DELETED)
    }

    private fun stepToConfirmDelete() {
        _deleteUserAccountProcessStep.postValue(CONFIRM_DELETE_ACCOUNT)
    }

    private fun stepToDeletingAccount() {
        _deleteUserAccountProcessStep.postValue(DELETING_ACCOUNT)
    }

    /**
     * Only login success matters: the returned user is discarded, and the password stays in
     * deleteAccountData for deleteAccount.
     */
    private fun verifyPassword(email: String, password: String) {
        viewModelScope.launch {
            networkStatus.postValue(NetworkState.Status.RUNNING)

            val response: Either<ErrorResult, THubRepository.LoggedInUser> = withContext(Dispatchers.IO) {
                THubRepository.loginWithPassword(email, password)
            }

            networkStatus.postValue(NetworkState.Status.IDLE)

            when (response) {
                is Either.Right -> {
                    stepToConfirmDelete()
                }

                is Either.Left -> {
                    postError(response.value)
                }
            }
        }
    }

    /**
     * The token returned by a successful check becomes phoneVerificationToken, the proof
     * deleteAccount sends for the phone route.
     */
    private fun verifySMSCode(token: String, code: String) {
        viewModelScope.launch {
            networkStatus.postValue(NetworkState.Status.RUNNING)

            val response: Either<ErrorResult, String> = withContext(Dispatchers.IO) {
                THubRepository.verifyPhone(token, code)
            }

            networkStatus.postValue(NetworkState.Status.IDLE)

            when (response) {
                is Either.Right -> {
                    deleteAccountData.phoneVerificationToken = response.value
                    stepToConfirmDelete()
                }

                is Either.Left -> {
                    postError(response.value)
                }
            }
        }
    }

    /**
     * The challenge token comes from the caller rather than from deleteAccountData.emailToken; a
     * successful check stores emailVerificationToken and moves to confirmation.
     */
    fun authenticateEmailCode(token: String, code: String) {
        viewModelScope.launch {
            networkStatus.postValue(NetworkState.Status.RUNNING)

            val response: Either<ErrorResult, String> = withContext(Dispatchers.IO) {
                THubRepository.verifyEmail(token, code)
            }

            networkStatus.postValue(NetworkState.Status.IDLE)

            when (response) {
                is Either.Right -> {
                    deleteAccountData.emailVerificationToken = response.value
                    stepToConfirmDelete()
                }

                is Either.Left -> {
                    postError(response.value)
                }
            }
        }
    }

    /**
     * START is posted inside clearData and is immediately followed by CANCEL.
     */
    fun cancelProcess() {
        clearData()
        _deleteUserAccountProcessStep.postValue(CANCEL)
    }

    /**
     * Only true changes the step, to INVALID_ACCOUNT; false leaves the flow where it is.
     */
    fun checkIsAccountOwner(isOwner: Boolean) {
        if (isOwner) {
            _deleteUserAccountProcessStep.postValue(INVALID_ACCOUNT)
        }
    }

    /**
     * Example: with [SELECT_VERIFICATION_METHOD, VERIFICATION_PASSWORD] while showing
     * CONFIRM_DELETE_ACCOUNT, the password entry is popped and SELECT_VERIFICATION_METHOD is
     * posted. With a single entry, it returns false so the caller can handle back itself.
     */
    fun goBack(): Boolean {
        if (stepList.size > 1) {
            stepList.removeAt(stepList.lastIndex)
            _deleteUserAccountProcessStep.postValue(stepList.last())
            return true
        }
        return false
    }

    /**
     * A failed lookup is logged and reported as false through isValidPhoneRegion instead of
     * through error, so networkStatus ends IDLE, not FAILED.
     */
    fun isPhoneRegionValid(countryCode: String) {
        viewModelScope.launch {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            val response: Either<ErrorResult, Boolean> = withContext(Dispatchers.IO) {
                THubManager.isPhoneRegionValid(countryCode)
            }
            networkStatus.postValue(NetworkState.Status.IDLE)

            when (response) {
                is Either.Right -> {
                    isValidPhoneRegion.postValue(response.value)
                }

                is Either.Left -> {
                    Timber.e("isPhoneRegionValid() error: " + response.value.message)
                    isValidPhoneRegion.postValue(false)
                }
            }
        }
    }

    /**
     * Requests a new challenge without changing the step; a missing email posts a generic error.
     */
    fun resendEmailChallenge() {

        val email = deleteAccountData.email

        if (!email.isNullOrEmpty()) {
            requestEmailChallenge(email!!)
        } else {
            postError(ErrorResult("Error", "Please try again"))
        }
    }

    fun resendSMSCode() {
        val phone = deleteAccountData.phone

        if (!phone.isNullOrEmpty()) {
            requestSMSCode(phone!!)
        } else {
            postError(ErrorResult("Error", "Please try again"))
        }
    }

    /**
     * DELETING_ACCOUNT is posted before the check, so an error with no credentials appears while
     * that step is shown. Any one of the password or the two verification tokens is enough to
     * proceed.
     */
    fun startAccountDeletion() {
        stepToDeletingAccount()

        if (deleteAccountData.password.isNullOrEmpty() && deleteAccountData.emailVerificationToken.isNullOrEmpty() && deleteAccountData.phoneVerificationToken.isNullOrEmpty()) {
            postError(ErrorResult("Error", "Please try again"))
        } else {
            deleteAccount()
        }
    }

    /**
     * Kotlin's toString on a null email yields the text "null", which is then sent as the login
     * email.
     */
    fun startPasswordAuthentication(password: String) {
        deleteAccountData.password = password
        verifyPassword(deleteAccountData.email.toString(), deleteAccountData.password.toString())
    }

    /**
     * Resets all state, then pushes SELECT_VERIFICATION_METHOD as the bottom of the back stack.
     */
    fun startProcess(){
        clearData()
        _deleteUserAccountProcessStep.postValue(SELECT_VERIFICATION_METHOD)
        addToStepList(SELECT_VERIFICATION_METHOD)
    }

    /**
     * The code is stored even when the check fails. A phoneToken from a successful requestSMSCode
     * is required.
     */
    fun startSMSCodeAuthentication(code: String) {
        deleteAccountData.phoneCode = code

        if (!deleteAccountData.phoneToken.isNullOrEmpty() && code.isNotEmpty()) {
            verifySMSCode(deleteAccountData.phoneToken!!, deleteAccountData.phoneCode!!)
        } else {
            postError(ErrorResult("Error", "Please try again"))
        }
    }

    /**
     * The password is cleared even when no email is present, so the later deletion relies on the
     * email verification token. The step is posted at once while the challenge request is still
     * running.
     */
    fun stepToVerifyWithEmail() {
        deleteAccountData.password = null
        val email = deleteAccountData.email
        if (!email.isNullOrEmpty()) {
            requestEmailChallenge(email!!)
            _deleteUserAccountProcessStep.postValue(VERIFICATION_EMAIL)
            addToStepList(VERIFICATION_EMAIL)
        } else {
            postError(ErrorResult("Error", "Please try again"))
        }
    }

    /**
     * No network call here; the password is checked later by startPasswordAuthentication.
     */
    fun stepToVerifyWithPassword() {
        _deleteUserAccountProcessStep.postValue(VERIFICATION_PASSWORD)
        addToStepList(VERIFICATION_PASSWORD)
    }

    /**
     * Unlike the email route, the password is cleared only when a phone number exists.
     */
    fun stepToVerifyWithPhone() {
        val phone = deleteAccountData.phone
        if (!phone.isNullOrEmpty()) {
            deleteAccountData.password = null
            requestSMSCode(phone)
            _deleteUserAccountProcessStep.postValue(VERIFICATION_PHONE)
            addToStepList(VERIFICATION_PHONE)
        } else {
            postError(ErrorResult("Error", "Please try again"))
        }
    }
}
