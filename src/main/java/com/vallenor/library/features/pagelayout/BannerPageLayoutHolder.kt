/*
 * Banner holder built from a bare root view with an optional click target; it binds no entry data
 * and leaves everything else to its base class.
 */
package com.vallenor.library.features.pagelayout

import android.view.View
import androidx.viewbinding.ViewBinding
import com.vallenor.library.model.ClickTarget

class BannerPageLayoutHolder : AbstractPageLayoutItemHolder<ViewBinding> {
    constructor(bannerRoot: View, fragment: PageLayoutFragment, menuItemsAdapter: PageLayoutAdapter, clickTarget: ClickTarget?) : super(bannerRoot, fragment, menuItemsAdapter, clickTarget)

    override fun bindViewEntry() {
        // Nothing to bind
    }
}
