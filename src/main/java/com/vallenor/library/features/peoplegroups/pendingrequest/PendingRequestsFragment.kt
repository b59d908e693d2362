/*
 * A bottom sheet that lists pending group join requests and lets the user accept or decline each
 * one. The companion's showPendingRequests builds a fragment with an argument bundle and keeps a
 * static reference to it. onCreateView inflates the binding and calls notifyChurch, which picks a
 * per-group or church-wide view model factory, makes the adapter and wires the LiveData observers.
 * Each sheet state change goes to switchDirection: collapsed turns the list into a paged
 * horizontal carousel with dots and an "n/total" label, and every other state turns it into a
 * vertical list. Hiding or dismissing the sheet clears the static reference.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupPendingRequestsBottomSheetBinding
import com.vallenor.library.databinding.ListitemGroupJoinRequestBinding
import com.vallenor.library.features.common.AbstractBottomSheetDialogFragment
import com.vallenor.library.features.peoplegroups.model.CHMSGroupJoinRequest
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.DotsIndicatorDecoration
import com.vallenor.library.view.recyclerView.SnapOnScrollListener
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import com.google.android.material.bottomsheet.BottomSheetDialog

class PendingRequestsFragment : AbstractBottomSheetDialogFragment<PeopleGroupsArea, LibAbstractActivity<LibApplication>>() {
	
	/**
	 * Starts null, so the first switchDirection call always sees a change of direction and sets up
	 * the orientation.
	 */
	private var directionVertical: Boolean? = null
	
	/**
	 * Kept as one lazy instance so that removeItemDecoration in switchDirection finds the same
	 * object that addItemDecoration added; with a 7dp base the sizes passed are 7, 14 and 21 dp in
	 * pixels.
	 */
	private val dotsIndicator by lazy {
		val indicatorHeight = ThemeHelper.dipToPixels(7F).toInt()
		val colorActive = Color.parseColor("#8699B2")
		val colorInactive = Color.parseColor("#E9E9E9")
		DotsIndicatorDecoration(indicatorHeight, indicatorHeight * 2, indicatorHeight * 3, colorInactive, colorActive)
	}
	
	private var _binding: FragmentGroupPendingRequestsBottomSheetBinding? = null
	
	internal var viewModel: PendingRequestViewModel? = null
	
	/**
	 * Throws if used before onCreateView or after onDestroyView, so callers must run only while
	 * the view exists.
	 */
	private val binding get() = _binding!!
	
	/**
	 * Returns early until the view is inflated and a church is known; onCreateView calls this
	 * again once the binding exists. A non-blank entry id scopes the list to one group, and a
	 * blank or missing id lists requests for the whole church.
	 */
	override fun notifyChurch(newChurch: Church?) {
		super.notifyChurch(newChurch)
		if(_binding==null||newChurch==null) return
		area = newChurch.getAreaByType("peoplegroups")
		themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar)
		val groupId = arguments?.getString("com.vallenor.XTRA_ENTRY_ID")
		val factory = if(!groupId.isNullOrBlank()) {
			isOnlyMyGroup = true
			UserGroupViewModelFactory(application, newChurch, groupId).also {
				binding.typeLabel.setText(R.string.peoplegroups_pendingrequest_type_group)
			}
		}else{
			isOnlyMyGroup = false
			ChurchDependantViewModelFactory(application, newChurch).also {
				binding.typeLabel.setText(R.string.peoplegroups_pendingrequest_type_all)
			}
		}
		// A new adapter is made on every call, and rows read isOnlyMyGroup from it, so this must
		// follow the branch above.
		requestsAdapter = JoinRequestListAdapter(this, isOnlyMyGroup)
		recycler.adapter = requestsAdapter
		// ViewModelProvider uses the factory only when this fragment's store has no
		// PendingRequestViewModel yet, so later calls reuse the existing view model.
		viewModel = ViewModelProvider(this, factory).get(PendingRequestViewModel::class.java).apply{
			retrievePendingJoinRequests()
			networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
			pendingJoinRequests.observe(viewLifecycleOwner, onPendingRequestChange)
			retrievePendingJoinRequests()
			error.observe(viewLifecycleOwner){ result->
				requireOwner.showErrorSnackbar(binding.root, result.cause, result.cause)
			}
		}
		// Called now because viewModel was null during the first switchDirection, so the
		// horizontal observer could not be attached then.
		setPanelLabel()
	}
	
	/**
	 * The sheet callback maps hidden to clearing the static reference and collapsed to horizontal,
	 * while dragging, settling, half expanded and expanded all give vertical.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
		
		// behavior states
		dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
			
			override fun onStateChanged(bottomSheet: View, newState: Int) {
				when(newState){
					STATE_HIDDEN->{ PendingRequestsFragment.fragment = null }
					STATE_COLLAPSED->{ switchDirection(false, newState) }
					else->switchDirection(true, newState)
				}
			}
			
			override fun onSlide(bottomSheet: View, slideOffset: Float) {
			}
			
		})
		
		// Also clears the reference when the dialog is dismissed by other means, so opened turns
		// false.
		dialog.setOnDismissListener {
			PendingRequestsFragment.fragment = null
		}
		
		return dialog
	}
	
	private lateinit var recycler: RecyclerView
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentGroupPendingRequestsBottomSheetBinding.inflate(inflater, container, false)
		
		recycler = binding.requestsList
		
		// Read before switchDirection, so that a sheet opened for one specific request starts
		// horizontal and a plain one starts vertical.
		requestId = arguments?.getString(XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID)
		
		// STATE_COLLAPSED here also clears the vertical centering rule on the empty-list message.
		switchDirection(requestId == null, STATE_COLLAPSED)
		recycler.run {
			setHasFixedSize(true)
			clipChildren = false
		}
		//Invalidate layout
		binding.root.requestLayout()
		//Display the church, if any
		notifyChurch(church)
		return binding.root
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the binding so the view hierarchy is not held after the view is destroyed.
		_binding = null
	}
	
	/**
	 * Picks the opening sheet state. Forced horizontal gives collapsed. When not single, a group
	 * context without a request id gives half expanded and any other case gives expanded. When
	 * single, the sheet opens collapsed.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		val inGroupContext = arguments?.getString("com.vallenor.XTRA_ENTRY_ID")?.isNotBlank()==true
		val addressRequest = arguments?.getString(XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID)?.isNotBlank()==true
		val forceHorizontal = requireArguments().getBoolean(XTRA_FORCE_HORIZONTAL)
		
		when{
			forceHorizontal -> STATE_COLLAPSED
			!single -> {
				if(inGroupContext&&!addressRequest) STATE_HALF_EXPANDED else STATE_EXPANDED
			}
			else -> STATE_COLLAPSED
		}.let{ defaultState->
			(dialog as BottomSheetDialog).behavior.let {
				// The collapsed sheet shows 200dp, and this is the height the horizontal carousel
				// gets.
				it.peekHeight = ThemeHelper.dipToPixels(200F).toInt()
				//A way to create STATE_HALF_EXPANDED
				it.isFitToContents = false
				// Dragging down skips the collapsed state, so the sheet only collapses when its
				// state is set in code.
				it.skipCollapsed = true
				it.state = if(forceHorizontal) STATE_COLLAPSED else defaultState
			}
		}
	}
	
	/**
	 * Layout changes only happen when the direction actually changes, but the empty message is
	 * recentred on every settled state, and not while dragging or settling.
	 */
	fun switchDirection(vertical: Boolean, newState: Int ) {
		//Center the empty list message only while fully expanded
		if(newState!=STATE_DRAGGING && newState!=STATE_SETTLING) {
			(binding.emptyRequestsList.layoutParams as RelativeLayout.LayoutParams).apply {
				addRule(RelativeLayout.CENTER_VERTICAL, if(newState==STATE_EXPANDED) RelativeLayout.TRUE else 0)
			}.let{
				binding.emptyRequestsList.layoutParams = it
			}
		}
		if(vertical!=directionVertical) {
			directionVertical = vertical
			val params = (recycler.layoutParams as RelativeLayout.LayoutParams)
			val manager = recycler.layoutManager as LinearLayoutManager
			if(directionVertical==true){
				recycler.removeItemDecoration(dotsIndicator)
				removeUpHorizontalOnSnapPositionChangeListener()
				manager.orientation = LinearLayoutManager.VERTICAL
				// A height of 0 lets the RelativeLayout rules size the list instead of its
				// content.
				params.height = 0
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
			}else{
				manager.orientation = LinearLayoutManager.HORIZONTAL
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
				params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
				// PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already
				// set, so it is cleared first.
				recycler.onFlingListener = null
				recycler.addItemDecoration(dotsIndicator)
				setUpHorizontalOnSnapPositionChangeListener()
			}
			recycler.layoutManager = manager
			// Assigning the params back makes the view pick up the height and rule changes.
			recycler.layoutParams = params
			setPanelLabel()
		}
	}
	
	/**
	 * Detaches the snap helper so vertical scrolling is not paged, and nulls both fields so the
	 * next horizontal switch builds fresh ones.
	 */
	private fun removeUpHorizontalOnSnapPositionChangeListener(){
		if(horizontalOnSnapPositionChangeListener!=null){
			recycler.removeOnScrollListener(horizontalOnSnapPositionChangeListener!!)
			horizontalOnSnapPositionChangeListenerSnapHelper?.attachToRecyclerView(null)
			horizontalOnSnapPositionChangeListenerSnapHelper = null
			horizontalOnSnapPositionChangeListener = null
		}
	}
	
	/**
	 * The observer is always removed first so it is never registered twice. Vertical mode shows
	 * the static type label, while horizontal or undecided mode counts the list through
	 * horizontalListObserver.
	 */
	private fun setPanelLabel(){
		viewModel?.pendingJoinRequests?.removeObserver(horizontalListObserver)
		when(directionVertical){
			true ->{
				if(isOnlyMyGroup) {
					binding.typeLabel.setText(R.string.peoplegroups_pendingrequest_type_group)
				}else{
					binding.typeLabel.setText(R.string.peoplegroups_pendingrequest_type_all)
				}
			}
			else->{ viewModel?.pendingJoinRequests?.observe(viewLifecycleOwner, horizontalListObserver) }
		}
	}
	
	private val onPendingRequestChange = Observer<List<CHMSGroupJoinRequest>?>{
		// A null or empty list shows the empty message, and submitList(null) clears the rows.
		binding.emptyRequestsList.visibility = if(it.isNullOrEmpty()) View.VISIBLE else View.GONE
		requestsAdapter.submitList(it)
	}
	//Used inside setPanelLabel
	private val horizontalListObserver = Observer<List<CHMSGroupJoinRequest>> { list->
		if(directionVertical==false && requestId!=null) {
			val currentItem = list.firstOrNull { it.id == requestId }
			val currentPosition = list.indexOf(currentItem)
			binding.typeLabel.text = "${currentPosition+1}/${list.count()}"
			recycler.scrollToPosition(currentPosition)
		}
	}
	
	/**
	 * The helper and listener are created once per horizontal session, but the scroll listener is
	 * added on every call.
	 */
	private fun setUpHorizontalOnSnapPositionChangeListener(){
		if(horizontalOnSnapPositionChangeListener==null) {
			horizontalOnSnapPositionChangeListenerSnapHelper = PagerSnapHelper().apply{
				attachToRecyclerView(recycler)
			}
			horizontalOnSnapPositionChangeListener = SnapOnScrollListener(
				horizontalOnSnapPositionChangeListenerSnapHelper!!,
				SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
				@SuppressLint("SetTextI18n")
				object: SnapOnScrollListener.OnSnapPositionChangeListener{
					override fun onSnapPositionChange(position: Int) {
						// Positions are 0-based, so snapping to position 0 of 4 items shows "1/4".
						binding.typeLabel.text = "${position + 1}/${viewModel?.pendingJoinRequests?.value!!.count()}"
					}
				})
		}
		recycler.addOnScrollListener(horizontalOnSnapPositionChangeListener!!)
	}
	
	private val onNetworkStateChange = Observer<NetworkState.Status>{
		// The spinner shows only while a request is running; any other status, null included,
		// hides it.
		binding.waitSpinnerProgressBar.visibility = if(it==NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
	}
	
	private lateinit var requestsAdapter: JoinRequestListAdapter
	private var isOnlyMyGroup = false
	private var single = false
	
	private var requestId: String? = null
	
	//Helpers for horizontal recyclerview SnapHelper
	private var horizontalOnSnapPositionChangeListener: SnapOnScrollListener? = null
	private var horizontalOnSnapPositionChangeListenerSnapHelper: SnapHelper? = null

	/**
	 * One animated drawable is shared by the accept and decline buttons of every row, and it is
	 * built on the first running network status.
	 */
	internal val loadAnimation: AnimatedVectorDrawableCompat by lazy{
		AnimatedVectorDrawableCompat.create(requireOwner, R.drawable.avd_loading)!!
	}
	
	class JoinRequestListAdapter(val fragment: PendingRequestsFragment, private val isOnlyMyGroup: Boolean):
		ListAdapter<CHMSGroupJoinRequest, JoinRequestListAdapter.JoinRequestsViewHolder>(DIFF_CALLBACK) {
		
		init {
			// Stable ids let RecyclerView keep each row's views tied to the same request across
			// list updates.
			setHasStableIds(true)
		}
		
		override fun getItemId(position: Int): Long{
			val item = getItem(position)
			// Combines both keys that DiffUtil compares. For an id hash of 2 and a group hash of 5
			// this gives 2*17+5 = 39. Different pairs can still give the same value.
			return item.id.hashCode().toLong().times(17) + item.groupId.hashCode()
		}
		
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JoinRequestsViewHolder {
			val itemBinding = ListitemGroupJoinRequestBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			return JoinRequestsViewHolder(itemBinding, isOnlyMyGroup)
		}
		
		override fun onBindViewHolder(viewHolder: JoinRequestsViewHolder, position: Int) {
			getItem(position)?.let{ item->
				viewHolder.bindItem(fragment, item)
			}
		}
		
		/**
		 * Click listeners are set once per holder and read the fragment, request and group fields,
		 * which bindItem replaces each time the holder is rebound.
		 */
		class JoinRequestsViewHolder(val binding: ListitemGroupJoinRequestBinding, private val isOnlyMyGroup: Boolean) : RecyclerView.ViewHolder(binding.root) {
			lateinit var fragment: PendingRequestsFragment
			lateinit var request: CHMSGroupJoinRequest
			var group: PeopleGroup? = null
			
			init {
				binding.acceptButton.setOnClickListener {
					// Does nothing when the request's group was not found in the area.
					group?.let{ peopleGroup ->
						fragment.viewModel!!.run{
							// Reset first because LiveData replays its current value to a new
							// observer, and a leftover non-running status would make the observer
							// remove itself at once.
							resetNetworkStatus()
							networkStatus.observe(fragment, object: Observer<NetworkState.Status?>{
								override fun onChanged(it: NetworkState.Status?) {
									// While running, the button shows the loading animation with
									// no text. On the first other status the observer removes
									// itself and puts back the label.
									if(it == NetworkState.Status.RUNNING){
										binding.acceptButton.icon = fragment.loadAnimation
										fragment.loadAnimation.start()
										binding.acceptButton.text = null
									}else{
										networkStatus.removeObserver(this)
										fragment.loadAnimation.stop()
										binding.acceptButton.icon = null
										binding.acceptButton.setText(R.string.peoplegroups_pendingrequest_accept_button)
									}
								}
								
							})
							acceptJoinRequest(peopleGroup, request.id)
						}
					}
				}
				
				// Decline mirrors accept, using its own button and declineJoinRequest.
				binding.declineButton.setOnClickListener {
					group?.let{ peopleGroup ->
						fragment.viewModel!!.run {
							resetNetworkStatus()
							networkStatus.observe(fragment, object: Observer<NetworkState.Status?>{
								override fun onChanged(it: NetworkState.Status?) {
									if(it == NetworkState.Status.RUNNING){
										binding.declineButton.icon = fragment.loadAnimation
										fragment.loadAnimation.start()
										binding.declineButton.text = null
									}else{
										networkStatus.removeObserver(this)
										fragment.loadAnimation.stop()
										binding.declineButton.icon = null
										binding.declineButton.setText(R.string.peoplegroups_pendingrequest_decline_button)
									}
								}
								
							})
							declineJoinRequest(peopleGroup, request.id)
						}
					}
				}
			}
			
			fun bindItem(fragment: PendingRequestsFragment, request: CHMSGroupJoinRequest)  {
				this.fragment = fragment
				this.request = request
				// Can be null when the area has no entry with this group id, and then the buttons
				// do nothing.
				this.group = fragment.area!!.getEntryById(request.groupId)
				PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, request, 32F)
				// The template depends on isOnlyMyGroup and is filled with the requester's name
				// and group name, then parsed as compact HTML. The same text is also set as the
				// hint.
				val descr = fragment.getString(
					when(isOnlyMyGroup){
						true-> R.string.peoplegroups_pendingrequest_your_list_item_description
						else-> R.string.peoplegroups_pendingrequest_list_item_description
					},
					request.fullName, request.details.groupName
				).let{
					HtmlCompat.fromHtml(it, FROM_HTML_MODE_COMPACT)
				}
				binding.description.apply {
					text = descr
					hint = descr
				}
			}
			
		}
	}
	
	/**
	 * A marker interface with no members.
	 */
	interface SupportsPendingRequestPanel
	
	companion object{
		
		@Suppress("unused")
		private const val DEBUG = false
		
		/**
		 * Argument keys read in onCreateView and onViewCreated.
		 */
		const val XTRA_FORCE_HORIZONTAL = "XTRA_FORCE_HORIZONTAL"
		const val XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID = "XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID"
		
		private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CHMSGroupJoinRequest>() {
			// The same request id in the same group means the same row, and a full equals check
			// decides whether it is redrawn.
			override fun areItemsTheSame(oldRequest: CHMSGroupJoinRequest, newRequest: CHMSGroupJoinRequest) =
				oldRequest.id == newRequest.id && oldRequest.groupId == newRequest.groupId
			
			override fun areContentsTheSame(oldRequest: CHMSGroupJoinRequest, newRequest: CHMSGroupJoinRequest) =
				oldRequest == newRequest
		}
		
		/**
		 * True while the companion holds a shown instance.
		 */
		val opened: Boolean
			get() = fragment!=null
			
		/**
		 * Static handle to the open sheet, cleared by hidePendingRequests, the dismiss listener
		 * and the hidden state.
		 */
		private var fragment: PendingRequestsFragment?= null
		
		fun showPendingRequests(activity: LibAbstractActivity<*>, forceHorizontal: Boolean = false){
			// Forwards the activity's own intent extras as the fragment arguments.
			showPendingRequests(activity, activity.intent.extras, forceHorizontal)
		}
		
		fun showPendingRequests(activity: LibAbstractActivity<*>, xtras: Bundle? = null, forceHorizontal: Boolean = false){
			// Any open sheet is dismissed first, so this path keeps at most one sheet tracked. A
			// non-null xtras bundle is itself changed to carry the horizontal flag.
			hidePendingRequests()
			val args = (xtras ?: Bundle()).apply {
				putBoolean(XTRA_FORCE_HORIZONTAL, forceHorizontal)
			}
			PendingRequestsFragment.newInstance(args).also {
				fragment = it
				fragment?.show(activity.supportFragmentManager, "PendingRequestsFragment")
			}
		}
		
		/**
		 * Returns whether a sheet was dismissed, which onBackPressed passes on so the caller can
		 * consume the back press.
		 */
		fun hidePendingRequests(): Boolean {
			return if(opened) {
				fragment?.dismiss()
				fragment = null
				true
			}else{
				false
			}
		}
		
		fun onBackPressed(): Boolean{
			return hidePendingRequests()
		}
		
		/**
		 * Copies args into a fresh bundle. A given requestId overwrites any request id already in
		 * args.
		 */
		fun newInstance(args: Bundle? = null, requestId: String? = null) = PendingRequestsFragment().apply {
			arguments= Bundle().apply{
				args?.let{ putAll(it) }
				requestId?.let{ putString(XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID, it) }
			}
		}
	}

}
