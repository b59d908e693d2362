/*
 * Base for bottom sheet dialogs that track the current church and one area within it. onAttach
 * captures the hosting activity, and onDetach clears it along with church and area. The church
 * LiveData is observed with the view lifecycle. Each change stores the church and resolves the
 * area again, from the remembered id or else from the area id argument.
 */
package com.vallenor.library.features.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

// Almost mimic AbstractFragment
open class AbstractBottomSheetDialogFragment < A: AbstractArea?, AC: LibAbstractActivity<*>?> : BottomSheetDialogFragment() {

    open var church: Church? = null
        protected set
    open var area: A? = null
        set(newArea) {
            field = newArea
            // Keeping areaId in step lets restoreArea find the area again when a new church
            // arrives; setting area to null also clears the id.
            areaId = newArea?.id
        }
    protected var areaId: String? = null
        private set
    protected val application: LibApplication = LibApplication.instance
    var owner: AC? = null
        private set

    /**
     * Throws if read before onAttach or after onDetach.
     */
    val requireOwner: AC & Any
        get() = owner!!

    val themeHelper: ThemeHelper
        get() = requireOwner.themeHelper

    protected open fun notifyChurch(newChurch: Church?) {
        church = newChurch
        restoreArea()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        owner = (context as? Activity) as AC?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialog)
    }

    override fun onDetach() {
        owner = null
        church = null
        area = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Registers again on every resume. LiveData treats a repeat of the same observer with the
        // same owner as a no-op.
        ChurchRepository.churchViewModel.church.observe(viewLifecycleOwner, onChurchChange)
        requireOwner.setupDisplayHomeUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ChurchRepository.churchViewModel.church.observe(viewLifecycleOwner, onChurchChange)
    }

    protected open fun restoreArea() {
        if (areaId == null) {
            areaId = arguments?.getString("com.vallenor.XTRA_AREA_ID")
        }
        // A missing or blank id leaves area unchanged.
        if (church != null && areaId != null && !areaId!!.isBlank()) {
            area = church!!.getAreaById(areaId!!)
        }
    }

    private val onChurchChange = Observer { church: Church? -> notifyChurch(church) }

    companion object {
        private const val DEBUG: Boolean = false
    }

}
