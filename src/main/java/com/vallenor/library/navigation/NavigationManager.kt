package com.vallenor.library.navigation

import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea

/**
 * Shows the areas' fragments in the main content frame. A first-level area starts a new back
 * stack; the sub-areas opened from it are stacked over it and remember it as their first level.
 */
class NavigationManager(private val activity: FragmentActivity) {

    enum class FRAGMENT_ANIMATION(
        @AnimRes private val enter: Int,
        @AnimRes private val exit: Int,
        @AnimRes private val popEnter: Int,
        @AnimRes private val popExit: Int
    ) {
        NONE(0, 0, 0, 0),
        FADE(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out),
        RIGHT(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right),
        BOTTOM(R.anim.slide_in_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_bottom),
        TOP(R.anim.slide_in_top, R.anim.hold, R.anim.hold, R.anim.slide_out_top);

        fun setCustomAnimations(transaction: FragmentTransaction) {
            if (this != NONE) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit)
            }
        }
    }

    /**
     * Id of the first-level area now shown. Before the first one is shown, it is the area the
     * activity is setting: the activity sets (and highlights) its area before the area's fragment is
     * shown. Null before any area.
     */
    val currentFirstLevel: String?
        get() = shownFirstLevel ?: (activity as? LibAbstractActivity<*>)?.currentArea?.id

    /** Id of the first-level area whose fragment is the root of the back stack. */
    private var shownFirstLevel: String? = null

    private val firstLevels = HashMap<String, String>()

    private var backStackCount = 0

    init {
        activity.supportFragmentManager.addOnBackStackChangedListener { onBackStackChanged() }
    }

    /**
     * After a pop, the activity's area is again the one whose fragment is shown: the area of the
     * top entry, or the first level when the stack is empty.
     */
    private fun onBackStackChanged() {
        val fm = activity.supportFragmentManager
        val count = fm.backStackEntryCount
        val popped = count < backStackCount
        backStackCount = count
        val owner = activity as? LibAbstractActivity<*>
        if (!popped || owner == null) {
            return
        }
        val areaId = if (count > 0) fm.getBackStackEntryAt(count - 1).name else shownFirstLevel
        val area = areaId?.let { owner.church?.getAreaById<AbstractArea>(it) } ?: return
        if (area !== owner.currentArea) {
            owner.setArea(area)
        }
    }

    /**
     * The first-level area under which areaId was opened, the current one when unknown.
     */
    fun getFirstLevelForThis(areaId: String): String {
        return firstLevels[areaId] ?: currentFirstLevel ?: areaId
    }

    /**
     * Replaces the main content with the area's fragment, with the extras added to its arguments.
     */
    fun showMainContentFragment(
        fragmentProviderArea: AbstractArea.FragmentProviderArea<*>,
        extras: Bundle?,
        firstLevel: Boolean,
        areaId: String,
        animation: FRAGMENT_ANIMATION
    ) {
        val fragment = fragmentProviderArea.getFragment() ?: return
        fragment.addArguments(extras)
        val fm = activity.supportFragmentManager
        // The first area shown is the root of the back stack too.
        val newStack = firstLevel || shownFirstLevel == null
        if (newStack) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            shownFirstLevel = areaId
        }
        firstLevels[areaId] = shownFirstLevel!!
        val transaction = fm.beginTransaction()
        animation.setCustomAnimations(transaction)
        transaction.replace(R.id.main_content_frame, fragment, areaId)
        if (!newStack) {
            transaction.addToBackStack(areaId)
        }
        transaction.commitAllowingStateLoss()
    }
}
