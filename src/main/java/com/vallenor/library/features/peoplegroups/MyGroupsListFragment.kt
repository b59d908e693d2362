/*
 * Lists the groups the user belongs to, on top of AbstractGroupsListFragment. Once both church and
 * view exist, notifyChurch wires the search field and find button, observes myGroups and calls
 * retrieveGroups; onResume retrieves again. Typed text is posted to myGroupsFilter.
 * updateGroupList shows the empty state only when there is no list, or when the list is empty and
 * there is no filter text. Focusing search with nothing listed, or tapping the find button, sends
 * a "MoveToAllGroups" fragment result for a parent to act on.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

/**
 * A simple [Fragment] subclass.
 * Use the [MyGroupsListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyGroupsListFragment : AbstractGroupsListFragment() {
    /**
     * Kept so that a repeated notifyChurch removes the old watcher first; without that, every
     * keystroke would post the filter once per call.
     */
    private var searchWatcher: TextWatcher? = null

    override fun displayResults() {
        // Counts myGroupsList. A missing view model or value counts as zero and shows the empty
        // view.
        val count = groupsViewModel?.myGroupsList?.value?.size ?: 0
        if (count > 0) {
            binding.noGroups.visibility = View.GONE
            binding.swipeRefresh.visibility = View.VISIBLE
        } else {
            binding.noGroups.visibility = View.VISIBLE
            binding.swipeRefresh.visibility = View.GONE
        }
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (newChurch == null || _binding == null) {
            return
        }

        binding.search.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && (adapter == null || adapter!!.itemCount == 0)) {
                setFragmentResult(
                    "MoveToAllGroups",
                    bundleOf("MoveToAllGroups" to true)
                )
                v.clearFocus()
            }
        }
        binding.findGroupButton.setOnClickListener {
            setFragmentResult(
                "MoveToAllGroups",
                bundleOf("MoveToAllGroups" to true)
            )
        }

        groupsViewModel!!.myGroups.observe(viewLifecycleOwner, onGroupsChange)

        binding.search.editText?.removeTextChangedListener(searchWatcher)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // postValue applies the filter asynchronously on the main thread; a null s is
                // posted as the text "null".
                groupsViewModel!!.myGroupsFilter.postValue(s.toString())

            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
        searchWatcher = watcher
        binding.search.editText?.addTextChangedListener(watcher)

        groupsViewModel!!.retrieveGroups()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding is read next, so the base onCreateView must set it up.
        super.onCreateView(inflater, container, savedInstanceState)

        // The list starts visible until the first updateGroupList decides.
        binding.noGroups.visibility = View.GONE
        binding.swipeRefresh.visibility = View.VISIBLE

        // Inflate the layout for this fragment
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        groupsViewModel?.retrieveGroups()
    }

    override fun updateGroupList(groupList: List<PeopleGroup>?) {
        // For example, null gives the empty view; an empty list with filter null, "" or "  " gives
        // the empty view; an empty list with filter "abc" keeps the empty list shown, so a search
        // with no matches does not show the no-groups message.
        val noResults = groupList == null || (groupList.isEmpty()
                && (groupsViewModel!!.myGroupsFilter.value == null
                        || groupsViewModel!!.myGroupsFilter.value!!.isBlank()))

        binding.noGroups.visibility = if(noResults){ View.VISIBLE }else{ View.GONE }
        binding.swipeRefresh.visibility = if(noResults){ View.GONE }else{ View.VISIBLE }

        if(noResults){
            // Only the recycler is detached; the adapter object is kept and reattached below.
            recycler.adapter = null
            return
        }

        if (adapter == null) {
            adapter = GroupsListAdapter(this, false)
            // Stable ids are set once, before the adapter is attached at the next step.
            adapter!!.setHasStableIds(true)
        }

        if(recycler.adapter == null) {
            recycler.adapter = adapter
        }

        adapter!!.submitList(groupList)

        // Replays the layout animation on every update.
        recycler.scheduleLayoutAnimation()

    }

    override var area: PeopleGroupsArea?
        get() = super.area
        set(value) {
            super.area = value
        }

    companion object {
        private const val DEBUG = false

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment MyGroupsListFragment.
         */
        fun newInstance(args: Bundle?): MyGroupsListFragment {
            // args!! throws on null args, but only when DEBUG is on.
            if (DEBUG) {
                Log.d(
                    "PeopleGroupsMyFragment",
                    "newInstance: " + args!!.getString("com.vallenor.XTRA_GROUP_ID")
                )
            }
            val fragment = MyGroupsListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
