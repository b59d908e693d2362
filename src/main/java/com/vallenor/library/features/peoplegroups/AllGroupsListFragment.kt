/*
 * Lists every group for the current church and filters it by the search box. After the base setup,
 * notifyChurch observes allGroups through the buffering onGroupsChange, and asks for groups only
 * while a THub user is logged in. It also swaps in a new text watcher that posts each edit as the
 * view model's filter. updateGroupList either detaches the adapter or submits a copy of the list
 * to it.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

class AllGroupsListFragment : AbstractGroupsListFragment() {
    /**
     * Kept so that a repeated notifyChurch removes the old watcher first; otherwise each keystroke
     * would post the filter once per watcher.
     */
    private var searchWatcher: TextWatcher? = null
    override fun displayResults() {
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch != null) {
            groupsViewModel!!.allGroups.observe(viewLifecycleOwner,
                onGroupsChange)
            if (THubManager.isLoggedIn) {
                groupsViewModel!!.retrieveGroups()
            }
            binding.search.editText?.removeTextChangedListener(searchWatcher)
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int) {
                    // postValue delivers on the main thread later, so only the last of several
                    // quick edits may be applied.
                    groupsViewModel!!.allGroupsFilter.postValue(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
            searchWatcher = watcher
            binding.search.editText?.addTextChangedListener(watcher)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = super.onCreateView(
            inflater,
            container,
            savedInstanceState)
        // This list never shows the no-groups view, and the refresh layout is always visible.
        binding.noGroups.visibility = View.GONE
        binding.swipeRefresh.visibility = View.VISIBLE
        return rootView
    }

    override fun updateGroupList(groupList: List<PeopleGroup>?) {
        // Nothing to show: no list, or an empty list while no filter is applied
        val noResults = groupList == null ||
                (groupList.isEmpty() && (groupsViewModel!!.allGroupsFilter.value?.isBlank() ?: true))
        // For example, an empty list with the filter "abc" keeps the adapter and shows an empty
        // result, while an empty list with a blank or unset filter detaches it.
        if (noResults) {
            recycler.adapter = null
        } else {
            if (adapter == null) {
                adapter = GroupsListAdapter(this, true)
                // Stable ids must be set before the adapter is attached to a recycler, so this
                // happens only when the adapter is created.
                adapter!!.setHasStableIds(true)
            }
            // Reattaches the adapter after an earlier no-results update set it to null.
            if (recycler.adapter == null) {
                recycler.adapter = adapter
            }
            // Submits a fresh copy, so the adapter never holds the caller's list.
            this.adapter!!.submitList(ArrayList<PeopleGroup>(groupList))
            adapter!!.let {
                recycler.scheduleLayoutAnimation()
            }
        }
    }

    companion object {
        private const val DEBUG = false
        /**
         * The given arguments, possibly null, become the fragment arguments.
         */
        fun newInstance(args: Bundle?): AllGroupsListFragment {
            val fragment = AllGroupsListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
