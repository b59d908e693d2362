/*
 * Concrete binding for listitem_giving: the public constructor has mapBindings collect the root
 * and six id-matched views into a seven-slot array, and the private constructor casts those slots
 * into the base fields, clears the root's tag, stores this binding on the root and invalidates.
 * Invalidation sets one dirty bit that executeBindings simply clears again.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * The root is a MaterialCardView in slot 0. There are no binding variables, so setVariable and onFieldChange
 * do nothing beyond returning.
 */
public class GivingtemBindingImpl extends GivingtemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 belongs to the root, so ids take slots 1 to 6 and mapBindings is told 7 below.
        sViewsWithIds.put(R.id.horiz_guideline, 1);
        sViewsWithIds.put(R.id.currency, 2);
        sViewsWithIds.put(R.id.amount, 3);
        sViewsWithIds.put(R.id.date, 4);
        sViewsWithIds.put(R.id.fund, 5);
        sViewsWithIds.put(R.id.source_and_status, 6);
    }

    public GivingtemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private GivingtemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts depend on sViewsWithIds: R.id.amount was given slot 3, so bindings[3] becomes
        // amount, and the guideline in slot 1 becomes horizGuideline.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 keeps hasPendingBindings true until executeBindings resets the flags to
                // 0.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
