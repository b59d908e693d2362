/*
 * Concrete binding for listitem_favorite: the public constructor has ViewDataBinding.mapBindings
 * gather the root and seven id-matched views into an eight-slot array, and the private one hands
 * those slots to the base fields and then invalidates. With no expressions to evaluate,
 * executeBindings only clears the dirty flag, so each rebind ends with hasPendingBindings
 * returning false.
 */
package com.vallenor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.R;

/**
 * This layout has no binding variables. setVariable accepts every id and onFieldChange never reports a change,
 * so bit 0x1 is the only state kept.
 */
public class FavoriteBindingImpl extends FavoriteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id is paired with its slot in the bindings array; slot 0 is taken by the root, so
        // ids use slots 1 to 7 and the array size passed below is 8.
        sViewsWithIds.put(R.id.delete, 1);
        sViewsWithIds.put(R.id.churchLogo, 2);
        sViewsWithIds.put(R.id.badget, 3);
        sViewsWithIds.put(R.id.churchName, 4);
        sViewsWithIds.put(R.id.churchAddress, 5);
        sViewsWithIds.put(R.id.home, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }

    public FavoriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FavoriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indexes must agree with sViewsWithIds: R.id.badget was given slot 3, so bindings[3]
        // becomes the badget field.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.view.View) bindings[7]
                , (android.widget.TextView) bindings[6]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on the root so it can
        // later be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
