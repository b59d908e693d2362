package com.vallenor.library.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * LinearLayoutManager without predictive item animations, which throw "Inconsistency detected"
 * when the adapter data changes during a layout.
 */
class NpaLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
