/*
 * Supplies the concrete binding for fragment_prayerwall_post. The public constructor has
 * mapBindings walk the view tree into a 15-slot array. The private constructor casts each slot
 * into the matching base-class field. No variables or observable fields are bound. As a result,
 * the dirty-flag cycle of invalidateAll, requestRebind and executeBindings only marks bindings
 * pending and then clears them, without touching any view.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.R;

public class PrayerWallPostDetailBindingImpl extends PrayerWallPostDetailBinding {

    /**
     * Stays null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. For example,
        // R.id.button_commit_to_pray goes to slot 11, which the private constructor casts to
        // buttonCommitToPray.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.select_item, 2);
        sViewsWithIds.put(R.id.waitSpinnerProgressBar, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.prayerwallAuthorLetter, 5);
        sViewsWithIds.put(R.id.prayerwallTitle, 6);
        sViewsWithIds.put(R.id.prayerwallAuthorBlock, 7);
        sViewsWithIds.put(R.id.prayerwallAuthor, 8);
        sViewsWithIds.put(R.id.prayerwallDate, 9);
        sViewsWithIds.put(R.id.prayerwallRequest, 10);
        sViewsWithIds.put(R.id.button_commit_to_pray, 11);
        sViewsWithIds.put(R.id.prayerwallPrayCount, 12);
        sViewsWithIds.put(R.id.commentsList, 13);
        sViewsWithIds.put(R.id.new_comment_button, 14);
    }
    /**
     * Slot 0 of the bindings array, the root of the layout.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public PrayerWallPostDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 15 covers slots 0 to 14. Slot 0 is the root, slot 1 is the sheet, which the id
        // map does not list and so is found by its tag, and slots 2 to 14 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private PrayerWallPostDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero because this layout observes no data, which is also why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.circularreveal.CircularRevealFrameLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            );
        // The root is cast to CoordinatorLayout, so the layout's root must be that type or this
        // cast throws.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root and the sheet were found by their tags, so those tags are cleared once mapping
        // is done.
        this.mboundView0.setTag(null);
        this.sheet.setTag(null);
        // Tags the root with this binding so that a later bind call on the same view can find it.
        setRootTag(root);
        // The mDirtyFlags initializer has already run after super returned, so this replaces the
        // all-ones value with 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // All reads and writes of mDirtyFlags hold the instance lock, so the flag stays consistent
        // across threads.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction, because the field starts at all ones and
            // invalidateAll sets bit 0. It stays true until executeBindings resets the flags to 0.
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
            // Clearing the flags is the whole binding pass here, because no view carries a binding
            // expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
