/*
 * Provides the concrete credit-card item binding. The views are mapped into slots set by a static
 * id table, and those slots are passed in order to the abstract parent. A one-bit dirty mask
 * tracks pending work: invalidateAll sets it and requests a rebind, and executeBindings clears it.
 * The layout has no variables or expressions, so executing bindings changes no view.
 */
package com.vallenor.library.databinding;

import android.view.View;

import com.vallenor.library.R;

public class GivingCreditCardBindingImpl extends GivingCreditCardBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 go to the four card views, and slot 0 is taken by the root.
        sViewsWithIds.put(R.id.cc_company, 1);
        sViewsWithIds.put(R.id.cc_holder, 2);
        sViewsWithIds.put(R.id.cc_number, 3);
        sViewsWithIds.put(R.id.cc_exp_date, 4);
    }

    public GivingCreditCardBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Uses 5 slots: the root plus the four ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GivingCreditCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example of the mapping: cc_exp_date sits at slot 4, so bindings[4] fills the ccExpDate
        // parameter, which is third in the parent's order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Removes the tag left on the inflated root. setRootTag then links the root view back to
        // this binding.
        this.cardContent.setTag(null);
        setRootTag(root);
        // With the mask at all ones, hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 1 is the only flag the class uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored. The method returns true whatever
        // the id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the mask under the same lock that invalidateAll and hasPendingBindings use,
            // so a check never sees a half-finished update.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
