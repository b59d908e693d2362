package com.vallenor.library.navigation

import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.vallenor.library.ChurchActivity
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

    /** Id of the first-level area now shown, or null before the first one. */
    var currentFirstLevel: String? = null
        private set

    private val firstLevels = HashMap<String, String>()

    init {
        // Back pops the sub-areas' fragments: the area of the fragment shown again (its tag) is the current area
        // again, so that the sub-area left can be opened once more
        activity.supportFragmentManager.addOnBackStackChangedListener {
            val churchActivity = activity as? ChurchActivity ?: return@addOnBackStackChangedListener
            val areaId = activity.supportFragmentManager.findFragmentById(R.id.main_content_frame)?.tag
            val area = if (areaId != null) churchActivity.mChurch?.getAreaById<AbstractArea>(areaId) else null
            if (area != null && area != churchActivity.currentArea) churchActivity.setArea(area)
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
        val newStack = firstLevel || currentFirstLevel == null
        if (newStack) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            currentFirstLevel = areaId
        }
        firstLevels[areaId] = currentFirstLevel!!
        val transaction = fm.beginTransaction()
        animation.setCustomAnimations(transaction)
        transaction.replace(R.id.main_content_frame, fragment, areaId)
        if (!newStack) {
            transaction.addToBackStack(areaId)
        }
        transaction.commitAllowingStateLoss()
    }
}
