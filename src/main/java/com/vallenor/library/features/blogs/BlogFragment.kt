/*
 * A pull-to-refresh list fragment for blog entries whose only override supplies a
 * BlogEntryAdapter.
 */
package com.vallenor.library.features.blogs

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.BlogEntry

class BlogFragment : StylableAbstractPullToRefreshListAreaFragment<BlogEntry, BlogsArea>() {

	override fun <VH : AbstractAreaItemHolder<BlogEntry, ViewBinding>> createListAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<BlogEntry, BlogsArea, out VH> {
		// The unchecked cast lets the adapter's holder type fit the generic VH that the caller
		// asks for.
		return BlogEntryAdapter(this) as AbstractAreaItemsAdapter<BlogEntry, BlogsArea, out VH>
	}
}
