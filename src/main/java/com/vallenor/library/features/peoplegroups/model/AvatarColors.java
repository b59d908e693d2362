package com.vallenor.library.features.peoplegroups.model;

import android.graphics.Color;

import org.jetbrains.annotations.Nullable;

public final class AvatarColors {

    public static Integer getAvatarBackgroundColor(CHMSAvatar $this$getAvatarBackgroundColor) {
        return getPrimaryAvatarColor($this$getAvatarBackgroundColor);
    }

    public static Integer getAvatarTextColor(CHMSAvatar $this$getAvatarTextColor) {
        return getSecondaryAvatarColor($this$getAvatarTextColor);
    }

    /**
     * Returns one fixed color int whatever the avatar is. getSecondaryAvatarColor returns the same
     * value, so background and text colors match.
     */
    @Nullable
    public static Integer getPrimaryAvatarColor(CHMSAvatar $this$getPrimaryAvatarColor) {
        return Color.GRAY;
    }

    @Nullable
    public static Integer getSecondaryAvatarColor(CHMSAvatar $this$getSecondaryAvatarColor) {
        return Color.GRAY;
    }
}
