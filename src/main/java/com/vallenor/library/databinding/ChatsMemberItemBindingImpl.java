/*
 * Data-binding implementation for a chat member item with one variable, isSmallSize. The variable
 * picks between two dimension resources, and the chosen value is applied as both pivot X and pivot
 * Y of the avatar view. Setters and invalidateAll record changes in mDirtyFlags under the object
 * lock and request a rebind. executeBindings later takes and clears those flags and touches the
 * view only when bit 0x1 or 0x2 is set.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.BR;
import com.vallenor.library.R;

public class ChatsMemberItemBindingImpl extends ChatsMemberItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // R.id.online has no binding expression, so it is mapped by id into slot 2 of the
        // three-element bindings array. Slots 0 and 1 hold the member root and the avatar that are
        // passed to the superclass constructor.
        sViewsWithIds.put(R.id.online, 2);
    }

    public ChatsMemberItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ChatsMemberItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
        );
        this.avatar.setTag(null);
        this.member.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings pass compute the pivots even if setIsSmallSize is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR, so it replaces the all-ones initial
                // value with just the full-rebind bit.
                mDirtyFlags = 0x2L;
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
        if (BR.isSmallSize == variableId) {
            // A non-Boolean value throws ClassCastException here. Any other variable id makes the
            // method return false.
            setIsSmallSize((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSmallSize(@Nullable Boolean IsSmallSize) {
        this.mIsSmallSize = IsSmallSize;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isSmallSize);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock. A setter called while binding runs
            // then marks a fresh change for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        Boolean IsSmallSize = mIsSmallSize;
        float avatarViewPivotXGroupAvatarImageCenterSmall = 0f;

        if ((dirtyFlags & 0x3L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(IsSmallSize)
                boolean IsSmallSizeBoolean = ViewDataBinding.safeUnbox(IsSmallSize);
            if((dirtyFlags & 0x3L) != 0) {
                if(IsSmallSizeBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(IsSmallSize) ? @dimen/group_avatar_image_center_small : @dimen/group_avatar_image_center_big
                avatarViewPivotXGroupAvatarImageCenterSmall = IsSmallSizeBoolean ? avatar.getResources().getDimension(R.dimen.group_avatar_image_center_small) : avatar.getResources().getDimension(R.dimen.group_avatar_image_center_big);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 11

            if (getBuildSdkInt() >= 11) {

                avatar.setPivotX(avatarViewPivotXGroupAvatarImageCenterSmall);
                avatar.setPivotY(avatarViewPivotXGroupAvatarImageCenterSmall);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isSmallSize
        flag 1 (0x2L): null
        flag 2 (0x4L): isSmallSize ? @dimen/group_avatar_image_center_small : @dimen/group_avatar_image_center_big
        flag 3 (0x8L): isSmallSize ? @dimen/group_avatar_image_center_small : @dimen/group_avatar_image_center_big
    flag mapping end*/
}
