/*
 * Button that takes its font from ViewUtils.init when it is built. Setup is skipped in the layout
 * editor, where isInEditMode is true, so the editor preview never loads font files. onInit applies
 * the typeface only when one was found, so a button with no font attribute keeps the theme font.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class WealthDragonButton extends AppCompatButton implements ViewUtils.ViewExtension {

    public WealthDragonButton(@NonNull final Context context) {
        super(context);
        if (!isInEditMode()) {
            this.init(context, null);
        }
    }

    public WealthDragonButton(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    public WealthDragonButton(@NonNull final Context context, @NonNull final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    private void init(Context context, final AttributeSet attrs) {
        ViewUtils.init(this, context, attrs);
    }

    @Override
    public void onInit(final Typeface typeface) {
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }
}
