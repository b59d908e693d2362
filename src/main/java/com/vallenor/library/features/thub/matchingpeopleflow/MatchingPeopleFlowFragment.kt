/*
 * Hosts the matching-people step of the auth flow. It shows the church logo and a selectable
 * profile list, then links the chosen profile or logs out. Selection arrives from the adapter
 * through selectItem and is read when the action button is tapped.
 */
package com.vallenor.library.features.thub.matchingpeopleflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentMatchingPeopleFlowBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church

class MatchingPeopleFlowFragment : AbstractFragment<AbstractArea, ChurchActivity>(), View.OnClickListener {

    private var _binding : FragmentMatchingPeopleFlowBinding? = null
    private val binding : FragmentMatchingPeopleFlowBinding
        get() = _binding!!

    private var _recycler : RecyclerView? = null
    private val recycler : RecyclerView
        get() = _recycler!!

    private var _adapter : MatchingPeopleFlowAdapter? = null
    private val adapter: MatchingPeopleFlowAdapter
        get() = _adapter!!

    /**
     * Id of the chosen profile, where -1 means nothing has been chosen yet.
     */
    private var selectedProfile = -1

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (newChurch != null) {
            Glide.with(this).load(newChurch.logoURL).circleCrop().into(binding.logo)

            // An adapter is created here only when a view exists but has no adapter yet. Otherwise
            // the one from onCreateView is kept.
            if ((_binding != null) && (_adapter == null)) {
                _adapter = MatchingPeopleFlowAdapter(this)
                adapter.setHasStableIds(true)
                recycler.adapter = adapter
            }

        }
    }

    override fun onCreateView(inflater : LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMatchingPeopleFlowBinding.inflate(layoutInflater, container, false)
        _adapter = MatchingPeopleFlowAdapter(this)

        // Initialize the recycler
        val profiles = THubManager.userViewModel.possibleProfiles.value
        // The list is a single read of the current value; no observer is registered here, so later
        // changes to possibleProfiles are not shown.
        adapter.submitList(profiles)

        _recycler = binding.matchingPeopleRecyclerView
        recycler.layoutManager = LinearLayoutManager(
                context,
            RecyclerView.VERTICAL,
            false
        )

        recycler.adapter = adapter

        binding.actionButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)

        return binding.root
    }

    /**
     * References are nulled so the getters are not used after the view is gone; using them then
     * would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
        _recycler = null
        _adapter = null
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.actionButton -> {
                // Until a row has been tapped, the action button does nothing and the sheet stays
                // open.
                if ( selectedProfile != -1){
                    THubManager.linkProfile(selectedProfile.toString())
                    owner!!.closeUserBottomSheet()
                }
            }
            R.id.cancelButton -> {
                // Cancelling logs the user out before closing the sheet, rather than leaving the
                // session unlinked.
                THubManager.logout()
                owner!!.closeUserBottomSheet()
            }
        }
    }

    fun selectItem(
        breezeProfileId : Int
    ){
        selectedProfile = breezeProfileId
    }

    companion object {
        private  const val DEBUG = false

        /**
         * Arguments are attached only when a bundle is given, so a null leaves the fragment's
         * arguments unset.
         */
        fun newInstance(args: Bundle?): MatchingPeopleFlowFragment {
            val instance = MatchingPeopleFlowFragment()
            if (args != null) {
                instance.arguments = args
            }
            return instance
        }

    }// companion object
}
