/*
 * Runs the delete-account flow inside a bottom sheet over a blurred background, swapping a child
 * form fragment into one container as the shared view model's step changes. The view model is
 * taken from the activity's ViewModelProvider, so it outlives this fragment's view, and
 * newInstanceForStartFlow calls startProcess before the fragment exists. onCreateView opens the
 * sheet and observes network and error state, while the step observer is only attached in
 * notifyChurch once a church and a logged-in user are present. Hiding the sheet cancels the
 * process, and the CANCEL and ACCOUNT_DELETED steps tear the flow down.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountFlowContainerBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.userinformation.UserInformationDetailFragment
import com.vallenor.library.features.userinformation.UserInformationFragment
import com.vallenor.library.model.Church
import com.vallenor.library.navigation.NavigationManager
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.I18NUtil
import com.vallenor.library.util.NetworkState.Status
import com.vallenor.library.util.blur
import com.vallenor.library.util.hideSoftKeyboard
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import timber.log.Timber

class DeleteUserAccountContainerFlowFragment : AbstractFragment<UserProfileArea, ChurchActivity>(), View.OnClickListener {

  private var _binding: FragmentDeleteUserAccountFlowContainerBinding? = null
  private var _vm: DeleteUserAccountViewModel? = null
  /**
   * binding and vm throw if read while their backing fields are null, which is before onCreateView
   * or after onDestroyView.
   */
  private val binding get() = _binding!!
  private val vm get() = _vm!!
  private lateinit var deleteAccountBottomSheetBehavior: BottomSheetBehavior<*>
  /**
   * Fragment last placed through openUserBottomSheet; exitDeleteProcess clears it so a later flow
   * starts with a fresh one.
   */
  private var deleteAccountStepFragment: Fragment? = null
  /**
   * Last step handled by stepObserver, so a repeated emission of the same step does nothing;
   * exitDeleteProcess resets it to null so the same steps can run again.
   */
  private var currentStep: DeleteUserAccountSteps? = null

  companion object {

    private const val DEBUG = false

    /**
     * Scoped to the activity, so every call with the same activity returns the same view model
     * instance.
     */
    fun getDeleteAccountViewModel(activity: ChurchActivity): DeleteUserAccountViewModel {
      return ViewModelProvider(activity).get(DeleteUserAccountViewModel::class.java)
    }

    fun newInstance(args: Bundle?): DeleteUserAccountContainerFlowFragment {
      return DeleteUserAccountContainerFlowFragment().apply {
        if (args != null) {
          arguments = args
        }
      }
    }

    @JvmOverloads
    fun newInstanceForStartFlow(activity: ChurchActivity, args: Bundle? = null): DeleteUserAccountContainerFlowFragment {
      getDeleteAccountViewModel(activity).apply {
        startProcess()
      }

      return newInstance(args)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = FragmentDeleteUserAccountFlowContainerBinding.inflate(inflater, container, false)
    // vm must be set here because the sheet callback and the observers below read it.
    _vm = getDeleteAccountViewModel(requireOwner)
    //setup view

    requireOwner.setSpinnerTitle(R.string.activity_thub_user_signin_reset_password_spinner_message)

    // onStart draws the blurred copy of the owner's root layout into this view.
    binding.blurBackground.visibility = View.VISIBLE

    //CREATE CONTAINER THAT WILL HOLD DIFFERENT DRAWER CONTAINER FRAGMENTS
    requireOwner.hideSoftKeyboard()
    openDeleteAccountBottomSheet()

    // Both observers are bound to the view lifecycle, so they stop when the view is destroyed.
    vm.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
    vm.error.observe(viewLifecycleOwner, onErrorChange)

    // Add our own listeners (after the open)
    binding.completedPanel.homeButton.setOnClickListener(this)
    binding.completedPanel.closeButton.setOnClickListener(this)

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()

    _binding = null
    // The next onCreateView fetches the same activity-scoped view model again.
    _vm = null

    //restore original spinner title
    requireOwner.resetSpinnerTitle()
  }

  override fun onStart() {
    super.onStart()

    requireOwner.blur(requireOwner.rootLayout!!, binding.blurBackground)
  }

  /**
   * Does nothing unless both newChurch and THubManager.user are non-null. The contact data is only
   * filled when the stored email is null or empty, so data already held by the view model is kept.
   */
  override fun notifyChurch(newChurch: Church?) {
    super.notifyChurch(newChurch)

    newChurch?.also {
      THubManager.user?.also { user ->
        vm.deleteUserAccountProcessStep.observe(viewLifecycleOwner, stepObserver)
        vm.checkIsAccountOwner(user.isAccountOwner)
        if (vm.deleteAccountData.email.isNullOrEmpty()) {
          vm.deleteAccountData = DeleteAccountData(
            email = user.email,
            phone = user.phoneCountryCode?.let { countryCode ->
              I18NUtil.getPhonePrefixForCountryCode(countryCode)
                .plus(user.phoneNumber.toString())
            }
          )
        }
      }
    }
  }

  /**
   * Returns the form to show for a step, or null when the step only has side effects such as
   * spinner titles, logout or leaving the flow.
   */
  private fun selectActionForm(step: DeleteUserAccountSteps): Fragment? {
    return when(step) {
      DeleteUserAccountSteps.START -> {
                //clear screen to make sure no form will be shown

                binding.completedPanel.root.visibility = View.GONE
        null
      }
      DeleteUserAccountSteps.INVALID_ACCOUNT -> {
        DeleteUserAccountOwnerWarningFragment.newInstance(arguments)
      }
      DeleteUserAccountSteps.SELECT_VERIFICATION_METHOD -> {
        DeleteUserAccountMethodSelectionFragment.newInstance(arguments)
      }
      DeleteUserAccountSteps.VERIFICATION_PASSWORD -> {
        DeleteUserAccountInputVerificationFragment.newInstance(arguments)
      }
      DeleteUserAccountSteps.VERIFICATION_PHONE -> {
        requireOwner.setSpinnerTitle(R.string.delete_user_account_authentication_sms_spinner_title)
        // Password and phone verification share one input fragment; only the phone step changes
        // the spinner title.
        DeleteUserAccountInputVerificationFragment.newInstance(arguments)
      }
      DeleteUserAccountSteps.VERIFICATION_EMAIL -> {
        requireOwner.setSpinnerTitle(R.string.delete_user_account_authentication_email_spinner_title)
        DeleteUserAccountEmailVerificationFragment.newInstance(arguments)
      }
      DeleteUserAccountSteps.CONFIRM_DELETE_ACCOUNT -> {
        DeleteUserAccountConfirmationFragment.newInstance(arguments)
      }
      DeleteUserAccountSteps.DELETING_ACCOUNT -> {
        requireOwner.setSpinnerTitle(R.string.delete_user_account_confirm_spinner_title)
        null
      }
      DeleteUserAccountSteps.CANCEL -> {
        // The flow is torn down first, then the drawer shows the detail screen when logged in or
        // the general user information screen otherwise.
        exitDeleteProcess()
        if (THubManager.isLoggedIn) {
          UserInformationDetailFragment.newInstance(arguments)
        } else {
          UserInformationFragment.newInstance(arguments)
        }.let {
          requireOwner.showInDrawer(it)
        }

        // Null means stepObserver makes no transaction for this step.
        null
      }
      DeleteUserAccountSteps.ACCOUNT_DELETED -> {
        // closing the bottom sheet AND the drawer
        binding.bottomSheetDeleteAccount.visibility = View.GONE
        binding.blurBackground.visibility = View.GONE

        binding.completedPanel.root.visibility = View.VISIBLE
        // Logout runs after the completion panel is made visible, then the drawer is reset.
        THubManager.logout()
        requireOwner.userInformationDrawerHelper.resetDrawer()
        null
      }
    }
  }

  /**
   * Starts the sheet hidden, registers the callback after that assignment, then expands it with
   * the first flow fragment, not on the back stack and draggable.
   */
  private fun openDeleteAccountBottomSheet() {
    binding.bottomSheetDeleteAccount.apply {
      deleteAccountBottomSheetBehavior =
        BottomSheetBehavior.from(this).apply {

          state = STATE_HIDDEN
          addBottomSheetCallback(
            bottomSheetCallback
          )
        }
    }
    openUserBottomSheet(DeleteUserAccountFlowFragment.newInstance(arguments), false, true)
  }

  // region Update the Bottom Sheet UI
  fun openUserBottomSheet(f: Fragment, addToBackStack: Boolean, dragabble: Boolean) {
    // An existing fragment of the same class as f is kept and f is dropped; a different class
    // replaces it. Calling twice with DeleteUserAccountFlowFragment keeps the first instance.
    deleteAccountStepFragment?.also {
      if(!it.javaClass.isInstance(f)) {
        deleteAccountStepFragment = f
      }
    } ?: run {
      deleteAccountStepFragment = f
    }
    // Only commits when the kept fragment is not already added, so a repeat call just expands the
    // sheet.
    if (!deleteAccountStepFragment!!.isAdded) {
      setBottomSheetFragment(deleteAccountStepFragment!!, addToBackStack)
    }

    deleteAccountBottomSheetBehavior.isDraggable = dragabble
    // The state is only assigned when the sheet is not already expanded.
    if (deleteAccountBottomSheetBehavior.state != STATE_EXPANDED) {
      deleteAccountBottomSheetBehavior.state = STATE_EXPANDED
    }
  }

  /**
   * Sets a new fragment as the one we will display in the
   * user bottom sheet
   */
  fun setBottomSheetFragment(f: Fragment, addToBackStack: Boolean = false) {
    // The right-side animation is applied to the transaction before replace.
    val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
      .also {
        NavigationManager.FRAGMENT_ANIMATION.RIGHT.setCustomAnimations(it)
      }
    // stepObserver replaces the same container, so whichever commit runs last decides the visible
    // form.
    transaction.replace(R.id.delete_user_account_flow_action_form, f, null)
      .commit()
  }

  /**
   * Home returns to the church's home area; close also resets the user information drawer first.
   */
  override fun onClick(v: View) {
    if (v.id == R.id.home_button) {
      requireOwner.closeUserBottomSheet()
      requireOwner.selectArea(church!!.homeAreaId!!)
    } else if (v.id == R.id.close_button) {
      requireOwner.closeUserBottomSheet()
      requireOwner.userInformationDrawerHelper.resetDrawer()
      requireOwner.selectArea(church!!.homeAreaId!!)
    }
  }

  /**
   * Any status other than RUNNING, including null, stops the spinner.
   */
  private val onNetworkStateChange = Observer<Status> { status: Status? ->
    if (status == Status.RUNNING) {
      requireOwner.startSpinner()
    } else {
      requireOwner.stopSpinner()
    }
  }

  /**
   * Causes are matched against the enum's toString text. GENERIC shows the returned message,
   * NUMBER_IN_USE shows nothing, and any other cause is logged and shows the generic error texts.
   */
  private val onErrorChange = Observer<ErrorResult?> { errorResult: ErrorResult? ->
    if (errorResult != null) {
      if (errorResult.cause == TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType.GENERIC.toString()) {
        MaterialAlertDialogBuilder(requireContext()).also { builder ->
          builder.setTitle("Error")
          builder.setMessage(errorResult.message)
          builder.setNeutralButton(
            R.string.activity_magic_link_callback_authenticating_dialog_ok_button,
            DialogInterface.OnClickListener { dialog, which -> requireOwner.closeUserBottomSheet() })
          // The dialog cannot be cancelled, so only its button dismisses it, and that button
          // closes the user bottom sheet.
          requireOwner.showDialog(builder).apply {
            setCancelable(false)
          }
        }
      } else if (errorResult.cause == TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType.NUMBER_IN_USE.toString()) {
        // no dialog is shown for a number already in use
      } else {
        Timber.d("onErrorChange() error with unexpected cause. cause: " + errorResult.cause + ", message: " + errorResult.message)
        MaterialAlertDialogBuilder(requireContext()).also { builder ->
          builder.setTitle(R.string.activity_user_signin_unexpected_error_dialog_title)
          builder.setMessage(R.string.activity_user_signin_unexpected_error_dialog_message)
          builder.setNeutralButton(R.string.activity_user_signin_unexpected_error_dialog_neutral_button,
            DialogInterface.OnClickListener { dialog, which -> requireOwner.closeUserBottomSheet() })
          requireOwner.showDialog(builder).apply {
            setCancelable(false)
          }
        }
      }
    }
  }

  private val bottomSheetCallback: BottomSheetCallback = object : BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
      // Hiding the sheet, including by swiping it away, cancels the process in the view model.
      if (newState == STATE_HIDDEN) {
        vm.cancelProcess()
      }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
      // A positive offset means the sheet is between collapsed and expanded, so the keyboard is
      // hidden while it is dragged there.
      if (slideOffset > 0) {
        requireOwner.hideSoftKeyboard()
      }
    }
  }
  // endregion

  private val stepObserver: Observer<DeleteUserAccountSteps> = Observer { userProcessStep: DeleteUserAccountSteps ->
    if(currentStep != userProcessStep) {
      // The step is recorded before the form is chosen, so side effects in selectActionForm run
      // once per change of step.
      currentStep = userProcessStep
      selectActionForm(userProcessStep)?.also {
        with(
          Pair(
            R.anim.slide_in_left,
            R.anim.fade_out
          )
        ){
          // Step changes slide the form in from the left and fade the old one out, unlike the
          // right-side animation in setBottomSheetFragment.
          childFragmentManager.beginTransaction().setCustomAnimations(
            first,
            second
          )
            .replace(R.id.delete_user_account_flow_action_form, it).commit()
        }
      }
    }
  }

  /**
   * Closes the sheet and clears both the held fragment and the current step, so a later start
   * neither reuses the old form nor skips its first step.
   */
  private fun exitDeleteProcess() {
    requireOwner.closeUserBottomSheet()
    deleteAccountStepFragment = null
    currentStep = null
    requireOwner.hideSoftKeyboard()
  }
}
