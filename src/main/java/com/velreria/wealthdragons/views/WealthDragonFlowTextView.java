/*
 * FlowTextView, from the flowtextview library, that takes its font from ViewUtils.init when it is
 * built, except in the layout editor. It also declares a Spannable factory whose strings turn each
 * link span into one with no underline. onInit changes the typeface only when it gets a non-null
 * one.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import uk.co.deanwild.flowtextview.FlowTextView;

public class WealthDragonFlowTextView extends FlowTextView implements ViewUtils.ViewExtension {


    public WealthDragonFlowTextView(@NonNull final Context context) {
        super(context);
        if (!isInEditMode()) {
            this.init(context, null);
        }
    }

    public WealthDragonFlowTextView(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    public WealthDragonFlowTextView(@NonNull final Context context, @NonNull final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.init(context, attrs);
        }
    }

    private void init(Context context, final AttributeSet attrs) {
        ViewUtils.init(this, context, attrs);

    }

    /**
     * SpannableString whose setSpan turns every URLSpan into a UrlSpanNoUnderline; all other spans
     * are stored as given.
     */
    private static class SpannableNoUnderline extends SpannableString {
        public SpannableNoUnderline(CharSequence source) {
            super(source);
        }

        @Override
        public void setSpan(Object what, int start, int end, int flags) {
            // Only a URLSpan is wrapped; any other span object goes to the superclass as it is,
            // with the same range and flags.
            super.setSpan(what instanceof URLSpan ? new UrlSpanNoUnderline((URLSpan) what) : what, start, end, flags);
        }
    }

    private static class Factory extends Spannable.Factory {
        /**
         * A single shared instance; the factory holds no state, so one copy serves every caller.
         */
        private static final Factory sInstance = new Factory();

        public static Factory getInstance() {
            return sInstance;
        }

        @Override
        public Spannable newSpannable(CharSequence source) {
            // Each new Spannable is a SpannableNoUnderline, so links added to it later lose their
            // underline.
            return new SpannableNoUnderline(source);
        }
    }

    @Override
    public void onInit(final Typeface typeface) {
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }
}
