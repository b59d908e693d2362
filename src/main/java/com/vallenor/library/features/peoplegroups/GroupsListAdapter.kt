/*
 * Shows people groups in a RecyclerView and gives each row its own lifecycle, so LiveData from a
 * per-group view model is observed only while that row is on screen. A fragment lifecycle observer
 * forwards start, stop and destroy to the holders in the RecyclerView. Attaching a row to the
 * window or detaching it moves that one holder between resumed and created. Binding a row drops
 * its old observers, fetches the view model keyed by the group, and observes error, join status
 * and group data. It then pushes the group in with setGroupValue, so the group observer draws the
 * row.
 */
package com.vallenor.library.features.peoplegroups

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemGroupBinding
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.view.recyclerView.BindableViewHolder

/**
 * The fragment supplies the view model provider, the context, item selection and error display;
 * when showJoinButton is false, every row hides its join button.
 */
class GroupsListAdapter(val fragment: AbstractGroupsListFragment,
                        val showJoinButton: Boolean) :
        ListAdapter<PeopleGroup, GroupsListAdapter.GroupViewHolder>(
                DIFF_CALLBACK
        ) {

    /**
     * Set only while the adapter is attached, so the lifecycle observer can reach laid-out
     * holders; while it is null, the observer callbacks do nothing.
     */
    private var recyclerView: RecyclerView? = null

    init {
        // Registered once, at construction, on the fragment's own lifecycle and not on its view
        // lifecycle.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                recyclerView?.apply {
                    // Only children currently laid out are reached, not every item in the list,
                    // and each child's holder must be a GroupViewHolder or the cast throws
                    // ClassCastException.
                    for (index in 0 until childCount) {
                        getChildAt(index)?.let { (getChildViewHolder(it) as GroupViewHolder).onDestroy() }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            override fun onStart(owner: LifecycleOwner) {
                recyclerView?.apply {
                    if (layoutManager is LinearLayoutManager) {
                        (layoutManager as LinearLayoutManager).apply {
                            // With no visible items this returns RecyclerView.NO_POSITION, which
                            // is -1, so the check below skips the loop.
                            val firstVisibleChildViewIndex: Int = findFirstVisibleItemPosition()
                            val lastVisibleChildViewIndex: Int = findLastVisibleItemPosition()
                            if (firstVisibleChildViewIndex >= 0)
                                if (firstVisibleChildViewIndex <= lastVisibleChildViewIndex)
                                    if (firstVisibleChildViewIndex <= lastVisibleChildViewIndex)
                                        // For example, a visible range of 3..7 resumes the five
                                        // holders at adapter positions 3 to 7; a position with no
                                        // laid-out holder gives null and is skipped.
                                        for (index in firstVisibleChildViewIndex..lastVisibleChildViewIndex)
                                            findViewHolderForAdapterPosition(index)?.apply { (this as GroupViewHolder).onStart() }
                        }
                    }
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                recyclerView?.apply {
                    // Each laid-out holder goes back to CREATED, so its LiveData observers get no
                    // updates until onStart resumes it.
                    for (index in 0 until childCount) {
                        getChildAt(index)?.let { (getChildViewHolder(it) as GroupViewHolder).onStop() }
                    }
                }
            }
        })
    }

    /**
     * Highest position that has played the fall-down animation; starting at -1 lets position 0
     * animate on its first bind.
     */
    private var lastPosition = -1

    companion object {
        private const val DEBUG = false

        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PeopleGroup>() {

            override fun areItemsTheSame(group1: PeopleGroup, group2: PeopleGroup): Boolean {
                // Identity is the id alone, so a group whose other fields changed is treated as a
                // change in place, not as a removal and an insertion.
                return group1.id == group2.id
            }

            override fun areContentsTheSame(group1: PeopleGroup, group2: PeopleGroup): Boolean {
                // Only these fields trigger a rebind. A change to church alone keeps the old
                // binding.
                return group1.id == group2.id &&
                        group1.joinState == group2.joinState &&
                        group1.isOpen == group2.isOpen &&
                        group1.isFull == group2.isFull &&
                        group1.isPrivate == group2.isPrivate &&
                        group1.title == group2.title &&
                        group1.meeting == group2.meeting &&
                        group1.imageURL == group2.imageURL &&
                        group1.membersCount == group2.membersCount
            }
        }
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // Only positions past lastPosition animate, so scrolling back or rebinding a shown row
        // does not replay it. For example, after binding 0..5, lastPosition is 5: binding 3 does
        // nothing, and binding 6 animates and sets it to 6. lastPosition never goes down.
        if (position > lastPosition) {
            val animation: Animation = AnimationUtils.loadAnimation(viewToAnimate.context, R.anim.item_animation_fall_down)
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    // Stable id derived from the halves of the group's string id
    override fun getItemId(position: Int): Long {
        val data: String = getItem(position).id
        // Equal ids always give equal results, but different ids can collide. The sum is Int
        // arithmetic that wraps on overflow before toLong, so the result stays within Int range.
        // For id "abcd", the halves are "ab" and "cd".
        return (data.substring(0, data.length / 2).hashCode() * 17 +
                data.substring(data.length / 2, data.length).hashCode() * 37 +
                data.hashCode() * 71).toLong()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }


    override fun onBindViewHolder(viewHolder: GroupViewHolder, position: Int) {
        // The row animates even when there is no item to bind.
        val item = getItem(position)
        item?.also {
            viewHolder.bindItem(it)
        }
        viewHolder.itemView.also {
            setAnimation(it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        // attachToParent is false because the RecyclerView adds the row view itself.
        val binding = ListitemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    override fun onViewAttachedToWindow(viewHolder: GroupViewHolder) {
        super.onViewAttachedToWindow(viewHolder)
        // Resuming the holder makes its LiveData observers active, so the latest join status and
        // group values are delivered when the row appears.
        viewHolder.onStart()
    }

    override fun onViewDetachedFromWindow(viewHolder: GroupViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        // Back to CREATED stops updates to an off-screen row; clearing the animation cancels any
        // fall-down still running.
        viewHolder.onStop()
        viewHolder.clearAnimation()
    }

    inner class GroupViewHolder(val binding: ListitemGroupBinding) : BindableViewHolder<PeopleGroup>(binding.root), View.OnClickListener,
            LifecycleOwner {

        /**
         * Set by bindItem, then replaced by every non-null group the view model emits; reading
         * group before the first bind throws a NullPointerException.
         */
        private var _group: PeopleGroup? = null
        private val group: PeopleGroup
            get() = _group!!

        private var groupViewModel: UserGroupItemViewModel? = null

        /**
         * Created on first use and shared by the JOINING state and the click-to-join path, so each
         * holder has one spinner drawable.
         */
        private val loadAnimation: AnimatedVectorDrawableCompat by lazy { createLoadAnimation() }

        private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
            return AnimatedVectorDrawableCompat.create(fragment.requireContext(), R.drawable.avd_loading)!!
        }

        /**
         * The holder is its own LifecycleOwner, so observers registered in bindItem belong to the
         * row, not to the fragment.
         */
        private val lifecycleRegistry = LifecycleRegistry(this)

        init {
            // The holder ends at CREATED: observers can be registered, but they receive nothing
            // until onStart moves it to RESUMED.
            lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }

        fun clearAnimation() {
            itemView.clearAnimation()
        }


        override fun getLifecycle(): Lifecycle = lifecycleRegistry

        private fun  setJoinButton(state: PeopleGroup.JOIN_STATE) {
            binding.joinButton.apply {
                // The previous listener is cleared first, so a recycled button cannot start a
                // join. Only NOT_JOINED on an open, non-full group sets a new one.
                setOnClickListener(null)

                when (state) {
                    PeopleGroup.JOIN_STATE.JOINED -> {
                        visibility = View.VISIBLE
                        setText(R.string.peoplegroups_list_item_joined_button)
                        setIconResource(R.drawable.ic_checkmark_24)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            setFocusable(View.NOT_FOCUSABLE)
                        }
                        isClickable = false

                    }
                    PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                        // Join is offered only for an open group that is not full; private groups
                        // get the request wording instead.
                        if (group.isOpen && !group.isFull) {
                            visibility = View.VISIBLE
                            setText(if (group.isPrivate) R.string.peoplegroups_list_item_request_join_button else R.string.peoplegroups_list_item_join_button)
                            setIconResource(R.drawable.ic_add_black_24dp)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                setFocusable(View.FOCUSABLE)
                            }
                            // The click switches to loading text and the spinner at once, before
                            // the view model reports JOINING; the later joinStatus update redraws
                            // the button.
                            setOnClickListener {
                                setText(if (group.isPrivate) R.string.peoplegroups_list_item_sending_request_button else R.string.peoplegroups_list_item_joining_button)
                                icon = loadAnimation
                                loadAnimation.start()
                                groupViewModel?.join()
                            }
                        } else {
                            visibility = View.GONE
                        }
                    }
                    PeopleGroup.JOIN_STATE.JOINING -> {
                        visibility = View.VISIBLE
                        setText(if (group.isPrivate) R.string.peoplegroups_list_item_sending_request_button else R.string.peoplegroups_list_item_joining_button)
                        icon = loadAnimation
                        loadAnimation.start()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            setFocusable(View.NOT_FOCUSABLE)
                        }
                        isClickable = false
                    }
                    PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                        // Shows the pending label and icon; no click listener is set here.
                        visibility = View.VISIBLE
                        setText(R.string.peoplegroups_list_item_pending_approval_button)
                        setIconResource(R.drawable.ic_pending_16)
                    }
                    else -> {
                        visibility = View.GONE
                    }
                }

                // Text and icon tint come from the church theme color in every branch, including
                // the hidden ones.
                setTextColor(group.church.themeColor)
                iconTint = ColorStateList.valueOf(group.church.themeColor)

            }
        }

        /**
         * Registered on the card by the group observer; passes the fragment the latest group,
         * which may be a newer value from the view model.
         */
        override fun onClick(v: View?) {
            fragment.selectItem(group)
        }

        fun onDestroy() {
            // In the DESTROYED state, LiveData drops this owner's observers; the explicit removals
            // below clear them too.
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            groupViewModel?.error?.removeObservers(this)
            groupViewModel?.joinStatus?.removeObservers(this)
            groupViewModel?.group?.removeObservers(this)
        }

        fun onStart() {
            // RESUMED counts as active for LiveData, so values set while the row was off screen
            // are delivered now.
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
            lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        }

        fun onStop() {
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }



        /**
         * Order matters: the previous view model's observers are removed before the new one is
         * looked up, so a recycled holder stops reacting to its old group.
         */
        override fun bindItem(item: PeopleGroup) {
            _group = item
            groupViewModel?.error?.removeObservers(this)
            groupViewModel?.joinStatus?.removeObservers(this)
            groupViewModel?.group?.removeObservers(this)
            try {

                fragment.apply {
                    // The key comes from getViewModelInstanceName(group), so rebinding to the same
                    // group returns the same instance and its join status; a null
                    // viewModelProvider throws, which the catch below handles.
                    groupViewModel = viewModelProvider!!.get(UserGroupItemViewModel.getViewModelInstanceName(group), UserGroupItemViewModel::class.java)

                    if (showJoinButton) {

                        groupViewModel?.error?.apply {
                            // A non-null error result shows a snackbar through the fragment's
                            // requireOwner, with the cause passed as both arguments.
                            observe(this@GroupViewHolder, { result ->
                                if (result != null) {
                                    var error = result.cause
                                    // Snackbar is anchored to the fragment's root view
                                    requireOwner.showErrorSnackbar(binding.root, error, error)

                                }
                            })
                        }

                        groupViewModel?.joinStatus?.apply {
                            // Every join status change redraws the button through setJoinButton.
                            observe(this@GroupViewHolder, { state ->
                                setJoinButton(state!!)
                            })
                        }

                    } else {
                        this@GroupViewHolder.binding.joinButton.visibility = View.GONE
                    }

                    groupViewModel?.group?.apply {
                        // This observer draws the whole row from the view model's group, not from
                        // the item passed to bindItem; a null value is ignored.
                        observe(this@GroupViewHolder, { group ->
                            if (group == null) return@observe
                            _group = group

                            this@GroupViewHolder.binding.groupVeil.setColorFilter(this@GroupViewHolder.group.church.themeColor, PorterDuff.Mode.SRC_IN)
                            this@GroupViewHolder.binding.groupName.setTextColor(this@GroupViewHolder.group.church.themeComplementaryColor)
                            this@GroupViewHolder.binding.groupMemberCount.setTextColor(this@GroupViewHolder.group.church.themeComplementaryColor)

                            this@GroupViewHolder.binding.groupName.text = this@GroupViewHolder.group.title
                            // meetingString wins when present; otherwise the plural member count
                            // is used, and membersCount selects both the quantity form and the
                            // number shown.
                            this@GroupViewHolder.binding.groupMemberCount.text = this@GroupViewHolder.group.meetingString
                                ?: itemView.resources.getQuantityString(R.plurals.peoplegroups_list_item_members_count, this@GroupViewHolder.group.membersCount, this@GroupViewHolder.group.membersCount)

                            // Cleared before setJoinButton, which sets a listener again only where
                            // joining is allowed.
                            this@GroupViewHolder.binding.joinButton.setOnClickListener(null)

                            if (showJoinButton) {
                                setJoinButton(this@GroupViewHolder.group.joinState)
                            } else {
                                this@GroupViewHolder.binding.joinButton.visibility = View.GONE
                            }

                            // A null or blank URL loads the bundled default background; otherwise
                            // Glide loads the URL, center-cropped into the banner.
                            if (this@GroupViewHolder.group.imageURL == null || this@GroupViewHolder.group.imageURL!!.isBlank()) {
                                Glide.with(this@GroupsListAdapter.fragment).load(R.drawable.bg_groups_default).centerCrop().into(this@GroupViewHolder.binding.groupBanner)
                            } else {
                                Glide.with(this@GroupsListAdapter.fragment).load(this@GroupViewHolder.group.imageURL).centerCrop().into(this@GroupViewHolder.binding.groupBanner)
                            }

                            // Reuses PeopleGroupDetailsActivity.fillMembersList to fill this row's
                            // members list for the current group.
                            PeopleGroupDetailsActivity.fillMembersList(this@GroupsListAdapter.fragment, this@GroupViewHolder.binding.membersList, this@GroupViewHolder.group, 40f)

                            @StringRes
                            val status = if (this@GroupViewHolder.group.isPrivate && !this@GroupViewHolder.group.isFull && this@GroupViewHolder.group.isOpen) {
                                R.string.peoplegroups_list_item_private
                            } else if (this@GroupViewHolder.group.isFull && this@GroupViewHolder.group.isOpen) {
                                R.string.peoplegroups_list_item_full
                            } else if (!this@GroupViewHolder.group.isOpen) {
                                R.string.peoplegroups_list_item_closed
                            } else {
                                null
                            }
                            this@GroupViewHolder.binding.groupPrivateFull.visibility = if (status != null) View.VISIBLE else View.GONE
                            status?.apply {
                                this@GroupViewHolder.binding.groupPrivateFull.text = this@GroupsListAdapter.fragment.getString(this)
                            }

                            // The card becomes clickable only once the first group value has
                            // arrived.
                            this@GroupViewHolder.binding.groupCard.setOnClickListener(this@GroupViewHolder)
                        })
                    }

                    // The value is set after the observers are registered, so they receive it as
                    // soon as the holder is active.
                    groupViewModel?.setGroupValue(group)
                }
            } catch (e: Exception) {
                // Any exception is printed and swallowed, and binding stops at the step that
                // failed.
                e.printStackTrace()
            }
        }
    }
}
