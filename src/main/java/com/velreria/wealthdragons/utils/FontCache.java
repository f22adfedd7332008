/*
 * Caches Typefaces loaded from the assets fonts folder in a static map keyed by file name, so each
 * font is created from assets at most once per process.
 */
package com.velreria.wealthdragons.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    @NonNull
    private static Map<String, Typeface> sFontCache = new HashMap<>();

    private FontCache() {
    }

    /**
     * Return a Typeface that comes from the assets folder
     */
    public static Typeface getTypeface(String fontName, @NonNull Context context) {
        // A failed load returns null and caches nothing, so the next call for that name tries the
        // asset again. The HashMap has no synchronization.
        Typeface typeface = sFontCache.get(fontName);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                Log.e(e.getClass().getName(), e.getMessage(), e);
                return null;
            }

            sFontCache.put(fontName, typeface);
        }

        return typeface;
    }

}
