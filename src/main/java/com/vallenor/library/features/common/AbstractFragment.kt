/*
 * Base fragment bound to a LibAbstractActivity owner and to the church held in a shared LiveData.
 * Once the view exists it observes the church. Each change stores the church and resolves the area
 * by id, taken from the last area set or from the arguments. Setting the area logs it to Stats and
 * can set the owner's title once. The static helpers check whether an activity or fragment can
 * still be used.
 */
package com.vallenor.library.features.common

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.ThemeHelper

open class AbstractFragment< A: AbstractArea?, AC: LibAbstractActivity<LibApplication>?>
    : Fragment() {

    open var church: Church? = null
        protected set

    open var area: A? = null
        set(newArea) {
            field = newArea
            // Reads the field just assigned, so this equals newArea?.id. A null area clears the
            // id, and because onDetach clears owner first, the area it clears is logged with a
            // null church.
            areaId = area?.id
            if (setTitleOnAreaLoad && area != null) {
                // requireOwner throws here if the flag is set and an area arrives while no owner
                // is attached.
                requireOwner.setTitle(title)
                setTitleOnAreaLoad = false
            }
            Stats.logArea(if (owner != null) owner!!.getChurch() else null, newArea)
        }
    protected var areaId: String? = null
        private set
    var owner: AC? = null
        private set
    val application: LibApplication = LibApplication.instance!!
    /**
     * One-shot flag: the next non-null area sets the owner's title, then the flag resets.
     */
    private var setTitleOnAreaLoad = false

    private val onChurchChange = Observer { church: Church? -> notifyChurch(church) }

    /**
     * Merges into the existing arguments, so keys in mewArgs overwrite same-named ones. Null input
     * does nothing.
     */
    fun addArguments(mewArgs: Bundle?) {
        if (mewArgs != null) {
            var args = arguments
            if (args == null) args = Bundle()
            args.putAll(mewArgs)
            setArguments(args)
        }
    }

    val requireOwner : AC & Any
        get() = owner!!

    val themeHelper: ThemeHelper
        get() = requireOwner.themeHelper

    open val title: String?
        get() = area?.longTitle

    val isDrawerFragment: Boolean
        get() = arguments?.getBoolean("com.vallenor.library.features.userinformation.DrawerFragmentInterface.XTRA_OPEN_IN_LEFT_DRAWER")
            ?: false

    val banner: BannerHelper by lazy {
        BannerHelper(requireOwner)
    }

    fun isLiveFragment(): Boolean {
        return isLiveFragment(owner, this)
    }

    protected open fun notifyChurch(newChurch: Church?) {
        church = newChurch
        restoreArea()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves owner null, which makes requireOwner throw and isLiveFragment
        // return false.
        owner = if (context is LibAbstractActivity<*>) context as AC else null
    }

    /**
     * Asks only the last child fragment. Returns true only when that child is an AbstractFragment
     * that handles the press, and false with no owner or no children.
     */
    open fun onBackPressed(): Boolean {
        if (owner != null) {
            val childFragments = childFragmentManager.fragments
            if (childFragments.isNotEmpty()) {
                val fragment = childFragmentManager.fragments.last()
                return fragment is AbstractFragment<*, *> && fragment.onBackPressed()
            }
        }
        return false
    }

    override fun onDetach() {
        owner = null
        church = null
        area = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        owner?.setupDisplayHomeUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // restoreState runs before the church observer is registered.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
        val churchViewModel = ChurchRepository.churchViewModel
        churchViewModel.church.observe(viewLifecycleOwner, onChurchChange)
    }

    protected open fun restoreArea() {
        if (areaId == null) {
            areaId = arguments?.getString("com.vallenor.XTRA_AREA_ID")
        }
        if (church != null && areaId != null && !areaId!!.isBlank()) {
            area = church!!.getAreaById(areaId!!)
        }
    }

    protected open fun restoreState(state: Bundle?) {}

    fun setSetTitleOnAreaLoad(setTitleOnAreaLoad: Boolean) {
        this.setTitleOnAreaLoad = setTitleOnAreaLoad
    }

    fun shouldDisplayHomeUp(): Boolean {
        // True only while attached and when the child back stack holds at least one entry.
        return Companion.isLiveFragment(this) && childFragmentManager.backStackEntryCount > 0
    }

    companion object {
        private const val DEBUG : Boolean = false

        @JvmStatic
        fun isLiveActivity(activity: LibAbstractActivity<*>?): Boolean {
            return activity != null && !activity.isDestroyed && !activity.isFinishing
        }

        @JvmStatic
        fun isLiveFragment(fragment: Fragment?): Boolean {
            return fragment != null && !fragment.isDetached && fragment.isAdded
        }

        @JvmStatic
        fun isLiveFragment(activity: LibAbstractActivity<*>?, fragment: Fragment?): Boolean {
            // A null activity counts as not live, whatever the fragment's own state.
            return if (activity == null) {
                false
            } else isLiveFragment(fragment)
        }
    }
}
