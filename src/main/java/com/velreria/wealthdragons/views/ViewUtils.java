/*
 * Sets up custom fonts for the app's text widgets. init reads the font name from the
 * WeathDragonTextView styleable and the android textStyle attribute, loads the matching typeface
 * through FontCache and passes it to the view's onInit. With no font name, onInit gets null and
 * the widget keeps its default typeface.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.utils.Constants;
import com.velreria.wealthdragons.utils.FontCache;

class ViewUtils {

    /**
     * Implemented by each custom widget so init can hand back the chosen typeface without knowing
     * the widget's class.
     */
    public interface ViewExtension {
        void onInit(Typeface typeface);
    }

    @Nullable
    private static Typeface selectTypeface(@NonNull Context context, String fontName, final int textStyle) {

        Typeface typeface = null;
        if (textStyle == Typeface.BOLD) {// bold
            typeface = FontCache.getTypeface(fontName + "_BOLD_II.OTF", context);
        } else {// regular
            typeface = FontCache.getTypeface(fontName + "_BOOK_II.OTF", context);
        }
        return typeface;
    }

    private ViewUtils() {
    }

    public static void init(ViewExtension view, final Context context, AttributeSet attrs) {

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeathDragonTextView);
        // Index 0 is the first attribute of the styleable; it is null when the layout does not set
        // it.
        final String fontName = typedArray.getString(0);

        String selectedFontName = null;
        Typeface typeface = null;
        // The one-argument widget constructors pass null attrs; fontName is then empty, so this
        // guard keeps attrs from being read.
        if (!TextUtils.isEmpty(fontName)) {
            final int textStyle = attrs.getAttributeIntValue(Constants.ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
            selectedFontName = fontName;
            typeface = selectTypeface(context, selectedFontName, textStyle);
        }
        view.onInit(typeface);
        // Recycled after reading, since the TypedArray must not be used again; fontName has
        // already been copied out.
        typedArray.recycle();
    }

}
