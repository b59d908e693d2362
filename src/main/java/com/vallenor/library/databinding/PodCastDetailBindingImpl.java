/*
 * Concrete binding for fragment_podcast_detail that nests the share bar binding of an included
 * layout. mapBindings fills twenty slots: the root, the content layout hosting the include, the
 * share bar binding and seventeen id views; the private constructor casts them into the base
 * fields and links the share bar as a contained binding before invalidating. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each also act on the share bar, while
 * this binding's own dirty bits only mark that a rebind is due.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;
import com.vallenor.library.R;

public class PodCastDetailBindingImpl extends PodCastDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // Slot 1, the content layout, holds one include of include_share_bar whose binding lands
        // in slot 2; 20 is the total slot count, matching the mapBindings call below.
        sIncludes.setIncludes(1, 
            new String[] {"include_share_bar"},
            new int[] {2},
            new int[] {com.vallenor.library.R.layout.include_share_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.select_item, 3);
        sViewsWithIds.put(R.id.waitSpinnerProgressBar, 4);
        sViewsWithIds.put(R.id.mediaContainer, 5);
        sViewsWithIds.put(R.id.seriesTitle, 6);
        sViewsWithIds.put(R.id.title, 7);
        sViewsWithIds.put(R.id.authorName, 8);
        sViewsWithIds.put(R.id.date, 9);
        sViewsWithIds.put(R.id.divider1, 10);
        sViewsWithIds.put(R.id.button_panel, 11);
        sViewsWithIds.put(R.id.playButton, 12);
        sViewsWithIds.put(R.id.notesButton, 13);
        sViewsWithIds.put(R.id.downloadButtonContainer, 14);
        sViewsWithIds.put(R.id.downloadButtonProgressBar, 15);
        sViewsWithIds.put(R.id.downloadButton, 16);
        sViewsWithIds.put(R.id.imageDownloadButton, 17);
        sViewsWithIds.put(R.id.divider2, 18);
        sViewsWithIds.put(R.id.summary, 19);
    }

    public PodCastDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private PodCastDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves local field 0, which onFieldChange treats as the share bar.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[18]
            , (android.widget.Button) bindings[16]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.ImageButton) bindings[17]
            , (androidx.fragment.app.FragmentContainerView) bindings[5]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (com.vallenor.library.databinding.IncludeShareBarBinding) bindings[2]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            );
        // content is not in sViewsWithIds and was found by its tag, so that tag is cleared here as
        // the root's is below.
        this.content.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the share bar's container so rebind requests from the child are
        // routed through this one.
        setContainedBinding(this.shareBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is this binding's own flag; the share bar is invalidated too so a full
                // rebind also redoes the child.
                mDirtyFlags = 0x2L;
        }
        shareBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (shareBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        shareBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change (BR._all) on field 0 sets bit 0x1 and returns true; a change
        // to a single property of the share bar returns false and leaves the flags as they are.
        switch (localFieldId) {
            case 0 :
                return onChangeShareBar((com.vallenor.library.databinding.IncludeShareBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShareBar(com.vallenor.library.databinding.IncludeShareBarBinding ShareBar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Only the flags are reset here; the share bar's own bindings are then run, since this
        // layout has no expressions of its own.
        ViewDataBinding.executeBindingsOn(shareBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareBar
        flag 1 (0x2L): null
    flag mapping end*/
}
