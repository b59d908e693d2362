/*
 * Provides the concrete bank-account item binding. It maps the inflated views into an array whose
 * slots are fixed by a static id table. It then hands them to the abstract parent and tracks
 * pending work in a dirty bit mask. invalidateAll sets the mask and asks for a rebind, and
 * executeBindings clears it. The layout declares no variables or expressions, so there is nothing
 * to push into the views.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.R;

public class GivingBankAccountBindingImpl extends GivingBankAccountBinding {

    /**
     * Null because the layout has no include tags.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The value is each view's slot in the bindings array. Slot 0 is left for the root.
        sViewsWithIds.put(R.id.ba_account_number, 1);
        sViewsWithIds.put(R.id.ba_routing_number, 2);
        sViewsWithIds.put(R.id.ba_bank_name, 3);
    }

    public GivingBankAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses 4 slots: the root at 0 plus the three ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GivingBankAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, ba_bank_name
        // was put at slot 3, so bindings[3] goes to the baBankName parameter.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the tag the inflated root carried. setRootTag then attaches this binding to the
        // root, so binding the same view again finds it.
        this.cardContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the mask, not OR. Bit 1 is the only flag this class uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. This stays true until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored. The method still returns true
        // for every variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so a change never triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock keeps hasPendingBindings consistent with invalidateAll,
            // which may run on another thread.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
