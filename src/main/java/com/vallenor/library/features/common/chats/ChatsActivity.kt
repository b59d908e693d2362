/*
 * Hosts the chat screens, showing a single chat room when the launching intent carries a non-blank
 * entry id extra and the chat list otherwise. setContent swaps the fragment in the content
 * container and remembers it, so onBackPressed can offer the back press to that fragment after the
 * pending requests panel has had its turn. onNewIntent reuses the activity when a different entry
 * arrives. Once setArea receives a GroupsChatsArea, it builds a ChatsListViewModel whose network
 * status shows or hides the wait spinner. The view binding exists only between onCreate and
 * onDestroy.
 */
package com.vallenor.library.features.common.chats

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.ActivityAppsChatsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.ChatRoomFragment
import com.vallenor.library.features.groupchats.ChatsListFragment
import com.vallenor.library.features.groupchats.ChatsListViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

class ChatsActivity : LibAbstractActivity<LibApplication>(),
        PendingRequestsFragment.SupportsPendingRequestPanel {

    companion object {
        private const val DEBUG = false
    }

    /**
     * Nulled in onDestroy, and the binding getter throws if it is read outside the onCreate to
     * onDestroy window.
     */
    private var _binding : ActivityAppsChatsBinding? = null

    private val binding: ActivityAppsChatsBinding
        get() = _binding!!

    private var fragment: AbstractFragment<GroupsChatsArea, ChatsActivity>? = null

    /**
     * Assigned only in setArea for a GroupsChatsArea, so reading it before then throws.
     */
    lateinit var viewModel : ChatsListViewModel

    override fun finish() {
        // This exit animation mirrors the slide-in from the bottom set in onCreate.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
        super.finish()
    }

    override fun getArea(): AbstractArea? {
        return super.getArea()
    }

    /**
     * The pending requests panel gets the back press first, then the current fragment, where true
     * means it was handled. Only after both does the default run, which may finish the activity.
     */
    override fun onBackPressed() {
        // Handle pending requests panel
        if (PendingRequestsFragment.onBackPressed()) return

        // Downstream the onBackPress if necessary
        if (!(fragment?.onBackPressed() == true)) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Slide in transition
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold)

        postponeEnterTransition()

        _binding = ActivityAppsChatsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A blank or missing entry id falls through to the list. Neither branch adds to the back
        // stack, so any existing fragments are cleared.
        if (!intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID").isNullOrBlank()) {
            setContent(
                ChatRoomFragment.newInstance(intent.extras),
                false)
        }
        else {
            setContent(
                ChatsListFragment.newInstance(intent.extras),
                false)
        }
    }

    override fun onDestroy() {
        _binding = null

        super.onDestroy()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        // `intent` still holds the launching intent here, because this method never replaces it,
        // so the comparison is always against the original entry id.
        val oldEntryId = intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")
        val newEntryId = newIntent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")

        // When the ids are equal, including both null, the current content stays as it is.
        if (newEntryId != oldEntryId) {
            if (!newEntryId.isNullOrBlank()) {
                // The room is pushed onto the back stack only when the original intent had no
                // entry id, so back returns to the list. In every other case the content is
                // replaced.
                setContent(
                    ChatRoomFragment.newInstance(newIntent.extras),
                    oldEntryId == null)
            }
            else {
                setContent(
                    ChatsListFragment.newInstance(newIntent.extras),
                    false)
            }
        }
    }

    private val onNetworkStatusChange : Observer<NetworkState.Status>

    override fun setArea(newArea: AbstractArea?) {
        // The area is accepted only when the launching intent has the extra key at all, even if
        // its value is blank.
        if (intent.hasExtra("com.vallenor.XTRA_ENTRY_ID")) {
            super.setArea(newArea)

            if (newArea is GroupsChatsArea) {
                // Create our view model
                val factory = ChurchDependantViewModelFactory(mApplication, church!!)
                // The view model lives in the application's store rather than the activity's, so
                // the same instance survives activity recreation and is shared with anything else
                // using that store.
                viewModel = ViewModelProvider(mApplication, factory).get(ChatsListViewModel::class.java)
                // Observed against this activity's lifecycle, so spinner updates stop before the
                // binding is cleared.
                viewModel.networkStatus.observe(this, onNetworkStatusChange)
            }
        }
    }

    override fun setChurchUI() {
        super.setChurchUI()

        // Attach spinner
        setupSpinner(binding.waitSpinnerLayout)
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
    }

    /**
     * Stores the fragment for back handling before committing. Without back history, every current
     * fragment is removed in the same transaction, so nothing stays behind the new content. With
     * back history, slide animations and a back-stack entry let back pop to the previous fragment.
     * afterCommit runs once the transaction has been applied.
     */
    fun <T : AbstractFragment<GroupsChatsArea,ChatsActivity>> setContent(fragment: T, addToBackHistory: Boolean, afterCommit: Runnable? = null) {
        this.fragment = fragment
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (!addToBackHistory) supportFragmentManager.fragments.forEach { fragmentTransaction.remove(it) }
        if (addToBackHistory)
            fragmentTransaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.fade_out,
                    0,
                    R.anim.slide_out_right)
                    .replace(R.id.content, fragment)
                    .addToBackStack(null)
        else {
            fragmentTransaction.replace(R.id.content, fragment)
        }
        if (afterCommit != null) fragmentTransaction.runOnCommit(afterCommit)
        fragmentTransaction.commit()
    }

    //region Network Spinner

    init {
        // RUNNING shows the spinner, and any other status hides it.
        onNetworkStatusChange = Observer { status ->
            binding.waitSpinnerProgressBar.root.visibility = if (status == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
        }
    }

    //endregion
}
