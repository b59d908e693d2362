/*
 * Shows the first step of account deletion, where the user confirms, cancels or reads more about
 * deleting the account. Button taps and the back press are not handled here but forwarded to a
 * DeleteUserAccountViewModel. That view model is obtained in onCreateView from
 * DeleteUserAccountContainerFlowFragment through the owner activity. The more-info link opens a
 * help article in a web browser fragment inside the owner's user-profile bottom sheet. This
 * fragment does not navigate itself.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountConfirmBinding
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import timber.log.Timber

/**
 * First window for the account deletion process where the app asks the user if they really want to delete their user account forever.
 */
class DeleteUserAccountConfirmationFragment : AbstractFragment<UserProfileArea, ChurchActivity>(), View.OnClickListener {

    //region - Companion
    //=============================================================================================
    companion object {
        private val DEBUG = false

        /**
         * A null args leaves the arguments unset instead of assigning null.
         */
        fun newInstance(args: Bundle?): DeleteUserAccountConfirmationFragment {
            return DeleteUserAccountConfirmationFragment()
                .apply {
                    if (args != null) { this.arguments = args }
                }
        }

    }
    //=============================================================================================
    //endregion

    //region - Data Objects
    //=============================================================================================
    private var _binding: FragmentDeleteUserAccountConfirmBinding? = null
    /**
     * Throws if read outside the time between onCreateView and onDestroyView.
     */
    private val binding: FragmentDeleteUserAccountConfirmBinding get() { return _binding!! }

    private var _vm: DeleteUserAccountViewModel? = null
    /**
     * Throws if read before onCreateView assigns _vm. Every click handler and onBackPressed depend
     * on it.
     */
    private val vm: DeleteUserAccountViewModel get() { return _vm!! }
    //=============================================================================================
    //endregion

    //region - Functions
    //=============================================================================================

    //region - Basic Methods
    //=========================================================
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (newChurch != null) {
            THubManager.user
        }
    }

    /**
     * Returning true marks the back press as handled. The view model's goBack decides where the
     * flow goes.
     */
    override fun onBackPressed(): Boolean {
        vm.goBack()
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.more_info -> {
                WebBrowserFragment.newInstance("https://help.example/hc/en-us/articles/7372568810775-Account-Deletion-Within-Apps", "user-profile")
                    .apply {
                        // This fragment's arguments are passed on to the browser fragment.
                        this.addArguments(this@DeleteUserAccountConfirmationFragment.arguments)
                        this@DeleteUserAccountConfirmationFragment.requireOwner.openUserBottomSheet(this, ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, true, false)
                    }
            }

            R.id.action_button -> {
                // Starting the deletion is left to the view model, and this fragment does not move
                // to another screen itself.
                vm.startAccountDeletion()
                Timber.d("onClick() action_button")
            }

            R.id.cancel_button -> { vm.cancelProcess() }
        }
    }

    //endregion

    //region - Lifecycle
    //=========================================================
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        _binding = FragmentDeleteUserAccountConfirmBinding.inflate(inflater, container, false)
        // This must run before the listeners below can fire, because every handler reads vm.
        _vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(requireOwner)

        binding.actionButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.moreInfo.setOnClickListener (this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is released. _vm keeps its reference.
        _binding = null
    }
    //endregion
}
