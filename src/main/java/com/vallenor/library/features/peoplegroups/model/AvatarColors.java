package com.vallenor.library.features.peoplegroups.model;

import android.graphics.Color;

import com.vallenor.library.util.ColorUtil;

import org.jetbrains.annotations.Nullable;

public final class AvatarColors {

    public static Integer getAvatarBackgroundColor(CHMSAvatar avatar) {
        return getPrimaryAvatarColor(avatar);
    }

    public static Integer getAvatarTextColor(CHMSAvatar avatar) {
        return getSecondaryAvatarColor(avatar);
    }

    /**
     * Returns one fixed color int whatever the avatar is. getSecondaryAvatarColor returns white or
     * black against it, so the initials show.
     */
    @Nullable
    public static Integer getPrimaryAvatarColor(CHMSAvatar avatar) {
        return Color.GRAY;
    }

    @Nullable
    public static Integer getSecondaryAvatarColor(CHMSAvatar avatar) {
        return ColorUtil.INSTANCE.isDarkColor(getPrimaryAvatarColor(avatar)) ? Color.WHITE : Color.BLACK;
    }
}
