package com.vallenor.library.features.peoplegroups.model;

import android.graphics.Color;

import org.jetbrains.annotations.Nullable;

public final class AvatarColors {

    public static Integer getAvatarBackgroundColor(CHMSAvatar avatar) {
        return getPrimaryAvatarColor(avatar);
    }

    public static Integer getAvatarTextColor(CHMSAvatar avatar) {
        return getSecondaryAvatarColor(avatar);
    }

    /**
     * Returns one fixed color int whatever the avatar is. getSecondaryAvatarColor returns the same
     * value, so background and text colors match.
     */
    @Nullable
    public static Integer getPrimaryAvatarColor(CHMSAvatar avatar) {
        return Color.GRAY;
    }

    @Nullable
    public static Integer getSecondaryAvatarColor(CHMSAvatar avatar) {
        return Color.GRAY;
    }
}
