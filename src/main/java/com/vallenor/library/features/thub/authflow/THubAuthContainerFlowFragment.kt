/*
 * Runs a multi-step sign-in and sign-up flow inside the activity's bottom sheet. Each time the
 * activity-scoped THubAuthFlowViewModel emits a new step, it swaps a child form fragment into
 * auth_flow_action_form. The view model is fetched in onCreateView, where its network, error and
 * login LiveData are wired to the spinner and to dialogs; the step LiveData is only observed once
 * notifyChurch receives a church. Back navigation, the toolbar close item and the dialog buttons
 * pass their choices to the view model, which emits the next step. currentStep, fromBackButton and
 * isBreeze are shared between the step observer, the animation choice and back handling.
 */
package com.vallenor.library.features.thub.authflow

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubAuthFlowContainerBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.thub.matchingpeopleflow.MatchingPeopleFlowFragment
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import timber.log.Timber

class THubAuthContainerFlowFragment : AbstractFragment<AbstractArea, ChurchActivity>(), View.OnClickListener {
    companion object {
        private const val DEBUG = false
        /**
         * The view model is scoped to the activity, so this fragment and any caller that passes
         * the same activity get the same instance and the same flow state.
         */
        fun getTHubAuthFlowViewModel(activity: ChurchActivity): THubAuthFlowViewModel {
            return ViewModelProvider(activity).get(THubAuthFlowViewModel::class.java)
        }

        fun newInstance(args: Bundle? = null): THubAuthContainerFlowFragment {
            val auth = THubAuthContainerFlowFragment()
            auth.arguments = args
            return auth
        }

        /** This should be called instead of newInstance() when you want to invoke sign-in from somewhere else in the app */
        fun newInstanceForSignIn(activity: ChurchActivity, args: Bundle? = null): THubAuthContainerFlowFragment {
            /** set the flow to start with the sign-in screens */
            getTHubAuthFlowViewModel(activity).startSignIn()
            // startSignIn runs on the shared view model before the fragment exists, so the new
            // fragment's step observer picks up the sign-in step once it starts observing.
            return newInstance(args)
        }
    }

    private var _binding: FragmentThubAuthFlowContainerBinding? = null
    private var _vm: THubAuthFlowViewModel? = null

    /**
     * Starts at LOGIN_COMPLETE, so a first emission of LOGIN_COMPLETE counts as unchanged and no
     * child form is placed.
     */
    private var currentStep: TCMTHubAuthFlowManager.TCMAppsAuthStep? = TCMTHubAuthFlowManager.TCMAppsAuthStep.LOGIN_COMPLETE

    /**
     * Set by goBack for toolbar-arrow presses and cleared by getCustomAnimations after one use, so
     * only the next transition plays in reverse.
     */
    private var fromBackButton = false
    private var isBreeze: Boolean = false

    private val binding get() = _binding!!
    private val vm get() = _vm!!

    @SuppressLint("FragmentLiveDataObserve")
    private val stepObserver = Observer<TCMTHubAuthFlowManager.TCMAppsAuthStep> { step ->

        if (currentStep != step) {
            // The form is only replaced when the step actually changes, so a repeated emission
            // does not restart the current screen; the toolbar buttons are refreshed on every
            // emission.
            currentStep = step

            selectActionForm(step)?.let {
                val (enter, exit) = getCustomAnimations(step)
                // selectActionForm returns null for LOGIN_COMPLETE and REGISTER_COMPLETE, and then
                // no transaction is made.
                childFragmentManager.beginTransaction().setCustomAnimations(enter, exit).replace(R.id.auth_flow_action_form, it).commit()
            }
        }
        setMenuButtonsVisibility(step)
    }

    /**
     * Example: after the toolbar arrow, the result is enter fade_in and exit slide_out_right, with
     * the flag reset. A forward move to PHONE when isBreeze is set fades both ways. Any other
     * forward move slides in from the right and fades out.
     */
    private fun getCustomAnimations(step: TCMTHubAuthFlowManager.TCMAppsAuthStep?): Pair<Int, Int> {
        var exit = R.anim.fade_out
        var enter = R.anim.slide_in_right
        if(fromBackButton) {
            fromBackButton = false
            exit = R.anim.slide_out_right
            enter = R.anim.fade_in
        } else if (step == TCMTHubAuthFlowManager.TCMAppsAuthStep.PHONE && isBreeze) {
            exit = R.anim.fade_out
            enter = R.anim.fade_in
        }
        return Pair(enter, exit)
    }

    private val onNetworkStateChange = Observer<NetworkState.Status> { state ->
        when (state) {
            NetworkState.Status.RUNNING -> requireOwner.startSpinner()
            else -> requireOwner.stopSpinner()
        }
    }

    private val onErrorChange = Observer<ErrorResult?> { errorResult ->
        errorResult?.let {
            // Causes are matched by comparing the string with each error type's toString, so a
            // cause that differs even slightly falls to the unexpected-error dialog.
            if (it.cause == TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType.GENERIC.toString()) {
                val dialog = MaterialAlertDialogBuilder(requireContext()).apply {
                    setTitle("Error")
                    setMessage(it.message)
                    setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { dialog, _ ->
                        dialog.dismiss()
                    }
                }
                requireOwner.showDialog(dialog).setCancelable(false)
            } else if (it.cause == TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType.NO_ACCOUNT.toString()) {
                alertNoAccountError()
            } else if (it.cause == TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType.NUMBER_IN_USE.toString()) {
                // no dialog for this case
            } else {
                Timber.d("onErrorChange() error with unexpected cause. cause: ${it.cause}, message: ${it.message}")

                val dialog = MaterialAlertDialogBuilder(requireContext()).apply {
                    setTitle(R.string.activity_user_signin_unexpected_error_dialog_title)
                    setMessage(R.string.activity_user_signin_unexpected_error_dialog_message)
                    setNeutralButton(R.string.activity_user_signin_unexpected_error_dialog_neutral_button) { dialog, _ ->
                        dialog.dismiss()
                    }
                }
                requireOwner.showDialog(dialog).setCancelable(false)
            }
        }
    }

    /**
     * stepList must not be empty, since last() and first() throw on an empty list. Example: if the
     * last step is VERIFY_EMAIL, the message names the entered email. If the last step has no
     * contact and the first step was PHONE, the phone-specific text is used instead.
     */
    private fun alertNoAccountError() {
        // contact the user tried to verify with, taken from the last step
        val contact = when (vm.stepList.last().second) {
            TCMTHubAuthFlowManager.TCMAppsAuthStep.VERIFY_PHONE -> {
                vm.thubAuthData.authData.phone
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.VERIFY_EMAIL -> {
                vm.thubAuthData.authData.email
            }
            else -> null
        }

        val contactMessage = contact?.let { getString(R.string.activity_user_signin_no_account_error_message_with_var, it) }

        // first step in step list corresponds to the flow type the user was presented with originally
        val message = contactMessage ?: when (vm.stepList.first().second) {
            TCMTHubAuthFlowManager.TCMAppsAuthStep.PHONE -> getString(R.string.activity_user_signin_no_account_error_message_phone)
            TCMTHubAuthFlowManager.TCMAppsAuthStep.EMAIL -> getString(R.string.activity_user_signin_no_account_error_message_email)
            else -> getString(R.string.activity_user_signin_no_account_error_message_generic)
        }

        val dialog = MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(getString(R.string.activity_user_signin_no_account_error_title))
            setMessage(message + "\n\n" + getString(R.string.activity_user_signin_no_account_error_message_question))
            setNeutralButton(R.string.activity_user_signin_no_account_error_negative_button) { _, _ ->
                requireOwner.closeUserBottomSheet()
            }
            // Accepting switches the view model to SIGNUP with createAccount set, then restarts
            // email verification in the IN_FLOW screen type.
            setPositiveButton(R.string.activity_user_signin_no_account_error_positive_button) { _, _ ->
                vm.createAccount = true
                vm.updateMode(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP)
                vm.startEmailVerification(THubAuthFlowEmailScreenType.IN_FLOW)
            }
        }
        requireOwner.showDialog(dialog).setCancelable(false)
    }

    private val onLoginStatusChange = Observer<THubManager.LOGIN_RESULT?> { result ->
        when (result) {
            // Both logged-in results show the same success dialog; any other result, including
            // null, is ignored.
            THubManager.LOGIN_RESULT.LOGGED_IN,
            THubManager.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED -> {

                val dialog = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.activity_user_signin_authenticating_dialog_title_success)
                    .setMessage(getString(R.string.activity_user_signin_authenticating_dialog_message_success))
                    .setNeutralButton(R.string.activity_user_signin_authenticating_dialog_neutral_button) { _, _ ->
                        val possibleProfiles = THubManager.userViewModel.possibleProfiles.value

                        // The sheet is closed only when there are no possible profiles. Otherwise
                        // it goes on to the matching-people flow, where the user links one.
                        if (possibleProfiles.isNullOrEmpty()) {
                            closeBottomSheet()
                        } else {
                            requireOwner.setBottomSheetFragment(MatchingPeopleFlowFragment.newInstance(arguments), ChurchActivity.BOTTOM_SHEET_TYPE.THUB_AUTH_FLOW, false)
                        }
                    }
                requireOwner.showDialog(dialog).setCancelable(false)
            }
            else -> {}
        }
    }

    private fun alertPinDialog() {
        // The flag-taking fromHtml overload only exists from API 24 (N), so older devices use the
        // single-argument form.
        val pinDialogMessage: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                getString(R.string.activity_user_signin_create_pin_dialog_message, vm.thubAuthData.authData.email), Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(
                getString(R.string.activity_user_signin_create_pin_dialog_message, vm.thubAuthData.authData.email)
            )
        }

        val dialog = MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.activity_user_signin_create_pin_dialog_title)
            setMessage(pinDialogMessage)
            // Declining restarts sign-in. Accepting sets createAccount, which also stops
            // selectActionForm from showing this dialog again on a later CREATE_PIN step.
            setNegativeButton(R.string.activity_user_signin_create_pin_dialog_negative_button) { _, _ ->
                vm.startSignIn()
            }
            setPositiveButton(R.string.activity_user_signin_create_pin_dialog_positive_button) { _, _ ->
                vm.createAccount = true
                vm.updateMode(TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP)
            }
        }
        requireOwner.showDialog(dialog).setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentThubAuthFlowContainerBinding.inflate(inflater, container, false)
        // requireOwner is the hosting ChurchActivity, so vm here is the same activity-scoped
        // instance used by newInstanceForSignIn.
        _vm = getTHubAuthFlowViewModel(requireOwner)

        binding.authFlowToolbar.title = null
        binding.authFlowToolbar.navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_left, null)

        binding.authFlowToolbar.inflateMenu(R.menu.menu_thub_auth_flow)
        binding.authFlowToolbar.setNavigationOnClickListener {
            goBack(true)
        }
        binding.authFlowToolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_close) {
                closeBottomSheet()
            }
            // Every menu click is reported as handled, whether or not it was the close item.
            true
        }

        // These observers are tied to the view lifecycle and detach when the view is destroyed;
        // the step observer is only added later, in notifyChurch.
        vm.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        vm.error.observe(viewLifecycleOwner, onErrorChange)
        vm.loginStatus.observe(viewLifecycleOwner, onLoginStatusChange)

        requireOwner.resetSpinnerTitle()

        return binding.root
    }

    private fun closeBottomSheet() {
        requireOwner.closeUserBottomSheet()
    }

    private fun setMenuButtonsVisibility(step: TCMTHubAuthFlowManager.TCMAppsAuthStep?) {
        // On VERIFY_EMAIL, or when there is no step, the back arrow is removed and only the close
        // item is offered; every other step shows the arrow and hides close.
        if (step != null && step != TCMTHubAuthFlowManager.TCMAppsAuthStep.VERIFY_EMAIL) {
            binding.authFlowToolbar.navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_left, null)
            binding.authFlowToolbar.menu.findItem(R.id.menu_close).isVisible = false
        } else {
            binding.authFlowToolbar.navigationIcon = null
            binding.authFlowToolbar.menu.findItem(R.id.menu_close).isVisible = true
        }
        requireOwner.invalidateMenu()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the binding and vm getters throw until onCreateView runs again.
        _binding = null
        _vm = null

        requireOwner.resetSpinnerTitle()
    }

    private fun selectActionForm(step: TCMTHubAuthFlowManager.TCMAppsAuthStep?): Fragment? {
        val args = arguments
        return when (step) {
            TCMTHubAuthFlowManager.TCMAppsAuthStep.PHONE -> {
                THubPhoneVerificationFragment.newInstance(args)
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.VERIFY_PHONE -> {
                THubPhoneCodeAuthenticationFragment.newInstance(args)
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.EMAIL -> {
                THubEmailVerificationFragment.newInstance(args)
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.VERIFY_EMAIL -> {
                THubEmailCodeAuthenticationFragment.newInstance(args)
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.ENTER_NAME -> {
                EnterFullNameFragment.newInstance(args)
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.CHOOSE_PHONENUMBER -> {
                THubChoosePhoneNumberFragment.newInstance(args)
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.CREATE_PIN -> {
                // The CREATE_PIN form is returned even when the dialog is shown, so it is placed
                // behind the dialog.
                if (!vm.createAccount) {
                    alertPinDialog()
                }
                CreateConfirmPinFragment.newInstance(args)
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.LOGIN_COMPLETE -> {
                null
            }
            TCMTHubAuthFlowManager.TCMAppsAuthStep.REGISTER_COMPLETE -> {
                // Needs a church to be set already; the step observer is only registered from
                // notifyChurch with a non-null church.
                val church = church!!
                if (church.isBreeze) {
                    requireOwner.openTHubSignUpUploadProfileImage(args)
                } else {
                    requireOwner.closeUserBottomSheet()
                }

                // The token is refreshed after either branch, whether the profile-image screen
                // opens or the sheet closes.
                THubManager.refreshBearerToken()

                _vm = null
                null
            }
            else -> {
                // Any step not listed above shows the combined sign-in/sign-up form.
                THubSignInUpFragment.newInstance(args)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // System back goes through the same path as the toolbar arrow but leaves fromBackButton
        // unset, so the default forward animation plays.
        goBack(false)
        return true
    }

    override fun onClick(v: View) {
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        newChurch?.let {
            vm.getStep().observe(viewLifecycleOwner, stepObserver)

            Glide.with(this).load(it.logoURL).circleCrop().into(binding.logo)

            isBreeze = it.isBreeze

            // Breeze churches start directly with the phone step
            if (currentStep == null && it.isBreeze) {
                vm.startPhoneSignIn()
            }
        }
    }

    private fun backToStart() {
        // The mode value must already be set, because of the !! check; the flow restarts from the
        // first step of the current mode.
        when (vm.getMode().value!!) {
            TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN -> vm.startSignIn()
            TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP -> vm.startSignUp()
        }
    }

    private fun goBack(isButton: Boolean) {
        // With isBreeze set, any back action closes the sheet instead of stepping back. Otherwise
        // the sheet closes when vm.goBack() returns true, and the flow restarts when it returns
        // false.
        if (isBreeze) {
            closeBottomSheet()
        } else if (vm.goBack()) {
            closeBottomSheet()
        } else {
            if (isButton) {
                // Set before backToStart, because the restart emits a new step at once and
                // getCustomAnimations reads this flag.
                fromBackButton = true
            }
            backToStart()
        }
    }
}
