/*
 * Shows the blank first form of the delete-account sheet, created through newInstance with the
 * caller's arguments.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountBinding
import com.vallenor.library.features.common.AbstractFragment

/**
 * The empty first form of the delete-account sheet; the step forms replace it.
 */
class DeleteUserAccountFlowFragment : AbstractFragment<UserProfileArea, ChurchActivity>() {

    companion object {
        fun newInstance(args: Bundle?): DeleteUserAccountFlowFragment {
            return DeleteUserAccountFlowFragment().apply {
                // A null bundle leaves arguments unset instead of assigning null.
                if (args != null) {
                    arguments = args
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the inflated root to the fragment manager.
        return FragmentDeleteUserAccountBinding.inflate(inflater, container, false).root
    }
}
