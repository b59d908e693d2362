package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry

/**
 * A feed area that shows its entries in its own fragment F. Areas that also open one entry in a
 * detail fragment implement ItemDetailFragmentProvider.
 */
abstract class AbstractFeedArea<I : Entry, F : AbstractFragment<*, *>>(
    church: Church,
    type: String,
    id: String,
    feedURL: String?
) : AbstractBasicFeedArea<I>(church, type, id, feedURL), AbstractArea.OptionalFragmentProviderArea<F> {

    override fun hasFragment(): Boolean = true

    interface ItemDetailFragmentProvider<D : AbstractFragment<*, *>> {
        fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<D>
    }
}
