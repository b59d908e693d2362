/*
 * Shows a warning step in the account-deletion flow that offers to cancel or to email support. Its
 * buttons are wired only when notifyChurch receives a non-null church, and then both lead to the
 * shared deletion view model's cancelProcess. The view model is not created here but fetched from
 * the container flow fragment through the owner activity, so every step of the flow sees the same
 * state. The binding exists only from onCreateView to onDestroyView, so notifyChurch must arrive
 * while the view is alive or the binding getter throws.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AnyThread
import androidx.annotation.UiThread
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountOwnerWarningBinding
import com.vallenor.library.externalapps.Email
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * A simple [AbstractFragment] subclass.
 */

@Suppress("ConstantConditionIf")
class DeleteUserAccountOwnerWarningFragment
    : AbstractFragment<UserProfileArea, ChurchActivity>() {

    companion object {
        private const val DEBUG = false
        /**
         * Use this factory method to create a new instance of
         * this fragment

         * @return A new instance of fragment DeleteUserAccountOwnerWarningFragment.
         */
        fun newInstance(args: Bundle?): DeleteUserAccountOwnerWarningFragment {
            // A null bundle leaves the fragment's arguments unset rather than empty.
            val fragment = DeleteUserAccountOwnerWarningFragment()
            if (null != args) {
                fragment.arguments = args
            }
            return fragment
        }
    }

    private var _binding: FragmentDeleteUserAccountOwnerWarningBinding? = null
    // Assigned in notifyChurch; the vm getter throws until then.
    private var _vm: DeleteUserAccountViewModel? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding
        @AnyThread get()= _binding!!

    private val vm
        @AnyThread get()= _vm!!



    @UiThread
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        // A null church returns right after the superclass call, so the buttons keep no listeners
        // and _vm is left as it was.
        val church = newChurch ?: return

        val factory = ChurchDependantViewModelFactory(
                this.application,
                church)

        // Fetched from the owner through the container flow fragment, so this step and the other
        // steps in the flow work on one view model instance.
        _vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(requireOwner)

        // Touching binding here needs the view to exist, otherwise the !! in the getter throws.
        binding.cancelButton.setOnClickListener {
            vm.cancelProcess()
        }

        binding.actionButton.setOnClickListener {
            val recipient = getString(R.string.default_email_support)
            val subject = getString(R.string.delete_account_owner_email_subject)
            val body = getString(R.string.delete_account_owner_email_message)
            // The owner's current area id goes along with the email; the !! throws if the owner
            // has no current area at this point.
            Email.sendEmail(requireOwner, recipient, subject, body, requireOwner.currentArea!!.id, null)
            // The process is cancelled as soon as the email call returns, so the deletion flow
            // ends here whichever button is pressed.
            vm.cancelProcess()
        }
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment manager attaches the returned root
        // itself.
        _binding = FragmentDeleteUserAccountOwnerWarningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the superclass call so no view is held past destruction; the binding
        // getter throws from here on.
        _binding = null
    }
}
