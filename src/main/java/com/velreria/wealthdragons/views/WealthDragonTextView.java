/*
 * Text view used across the app, including the name and detail fields of VideoView. It gets its
 * font from ViewUtils.init when it is built, except in the layout editor, and installs a shared
 * Spannable factory. Any spannable text the view builds then stores each link span as a
 * UrlSpanNoUnderline.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.AttributeSet;

public class WealthDragonTextView extends AppCompatTextView implements ViewUtils.ViewExtension {


    public WealthDragonTextView(@NonNull final Context context) {
        super(context);
        if (!isInEditMode()) {
            this.init(context, null);
        }
    }

    public WealthDragonTextView(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    public WealthDragonTextView(@NonNull final Context context, @NonNull final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    private void init(Context context, final AttributeSet attrs) {
        ViewUtils.init(this, context, attrs);

        // Installed after the font so that every spannable buffer this view builds from now on
        // goes through the no-underline factory.
        setSpannableFactory(Factory.getInstance());
    }

    private static class SpannableNoUnderline extends SpannableString {
        public SpannableNoUnderline(CharSequence source) {
            super(source);
        }

        @Override
        public void setSpan(Object what, int start, int end, int flags) {
            // Only a URLSpan is wrapped; any other span keeps its object, range and flags.
            super.setSpan(what instanceof URLSpan ? new UrlSpanNoUnderline((URLSpan) what) : what, start, end, flags);
        }
    }

    private static class Factory extends Spannable.Factory {
        /**
         * One shared, stateless instance serves every WealthDragonTextView.
         */
        private static final Factory sInstance = new Factory();

        public static Factory getInstance() {
            return sInstance;
        }

        @Override
        public Spannable newSpannable(CharSequence source) {
            // Makes every new Spannable a SpannableNoUnderline, so link spans added to it later
            // lose their underline.
            return new SpannableNoUnderline(source);
        }
    }

    @Override
    public void onInit(final Typeface typeface) {
        // A null typeface means no font attribute was set, and the view keeps its theme font.
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }
}
