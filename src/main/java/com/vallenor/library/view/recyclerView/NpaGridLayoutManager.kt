/*
 * GridLayoutManager with predictive item animations turned off, like NpaLinearLayoutManager,
 * keeping the grid defaults of a vertical, unreversed layout.
 */
package com.vallenor.library.view.recyclerView

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * GridLayoutManager without predictive item animations (see
 * [com.vallenor.library.view.NpaLinearLayoutManager]).
 */
class NpaGridLayoutManager(
    owner: Context?,
    columns: Int,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : GridLayoutManager(owner, columns, orientation, reverseLayout) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
