/* Stand-in for com.jsramraj.flags (Flags), which no registry serves; written from this project's calls. It draws a plain placeholder, not the country's flag. */
package com.jsramraj.flags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Locale;

/** Small drawables for ISO 3166 country codes. */
public final class Flags {
    private static Context appContext;

    private Flags() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A flag-sized rectangle in a colour taken from the two-letter country code, so different
     * countries look different; null for anything that is not a two-letter code.
     */
    public static Drawable forCountry(String countryCode) {
        if (appContext == null) {
            throw new IllegalStateException("Flags.init(Context) was not called");
        }
        if (countryCode == null || !countryCode.matches("[A-Za-z]{2}")) {
            return null;
        }
        String code = countryCode.toUpperCase(Locale.ROOT);
        float hue = ((code.charAt(0) - 'A') * 26 + (code.charAt(1) - 'A')) * 360f / 676f;
        GradientDrawable flag = new GradientDrawable();
        flag.setShape(GradientDrawable.RECTANGLE);
        flag.setColor(Color.HSVToColor(new float[] {hue, 0.6f, 0.85f}));
        flag.setStroke(1, Color.DKGRAY);
        float density = appContext.getResources().getDisplayMetrics().density;
        flag.setSize(Math.round(24 * density), Math.round(16 * density));
        return flag;
    }
}
