/*
 * Edit field that takes its font from ViewUtils.init when it is built. Setup is skipped in the
 * layout editor, where isInEditMode is true. onInit sets the typeface only when one was loaded, so
 * a field with no font attribute keeps the theme font.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class WealthDragonEditText extends AppCompatEditText implements ViewUtils.ViewExtension {

    public WealthDragonEditText(@NonNull final Context context) {
        super(context);
        if (!isInEditMode()) {
            this.init(context, null);
        }
    }

    public WealthDragonEditText(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    public WealthDragonEditText(@NonNull final Context context, @NonNull final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    private void init(final Context context, final AttributeSet attrs) {
        ViewUtils.init(this, context, attrs);
    }

    @Override
    public void onInit(final Typeface typeface) {
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }
}
