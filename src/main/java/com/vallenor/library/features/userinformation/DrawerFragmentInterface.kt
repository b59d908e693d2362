package com.vallenor.library.features.userinformation

import androidx.core.view.MenuProvider

/**
 * A fragment that can be shown in the church screen's left drawer, with its own toolbar title and
 * menu there.
 */
interface DrawerFragmentInterface {
    val drawerToolbarTitle: String
    val drawerMenuProvider: MenuProvider?

    companion object {
        /** Argument flag of a fragment opened in the left drawer. */
        const val XTRA_OPEN_IN_LEFT_DRAWER =
            "com.vallenor.library.features.userinformation.DrawerFragmentInterface.XTRA_OPEN_IN_LEFT_DRAWER"
    }
}
